/*
 * Callback that receives a request's result code and reply body. NewsFragment treats code 0 as
 * success.
 */
package jp.co.ralmetia.shoot;

public interface ServerCompletionTask {
		void done(int code, String data);
}
