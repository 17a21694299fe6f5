/*
 * Callbacks OrderPresenter calls once the server confirms that an activity was left or a task was
 * deleted.
 */
package cn.melvirio.yirenxing.presenter;

public interface IOrderView {
    /**退出活动成功回调*/
    void exitOrderSuccess();

    /**删除任务成功回调*/
    void deleteOrderSuccess();
}
