/*
 * Callbacks that a request task invokes, keyed by funId: submit before the work, parse on the
 * worker thread, then success or error.
 */
package cn.ralremex.wisdom.common;

/**
 * 自定义异步请求回调接口
 */
public interface BaseAsyncTaskInterface {

	public void dataSubmit(int funId);

	public Object dataParse(int funId, String data) throws Exception;

	public void dataSuccess(int funId, Object result);

	public void dataError(int funId);

}
