/*
 * Callback run when the user taps a hint dialog's confirm button.
 */
package cn.melvirio.yirenxing.dialog;

public interface HintDialogListener {

	void clickConfirmButton();
}
