/*
 * Callback for one int: a button code or a selected position.
 */
package cn.melvirio.yirenxing.dialog;

public interface SureListener {

	void sure(int index);

}
