/*
 * Sends a form-encoded POST on a new thread and reports the outcome to a ServerCompletionTask
 * through an HttpPostHandler. The handler is created on the calling thread before the worker
 * starts. The worker writes formBody, reads the reply with read only when the status is 200, and
 * sends a Message to that handler. The Message carries a success flag and the text in a Bundle,
 * and the handler's two callbacks turn them into done with RESULT_NO_ERROR or RESULT_ERROR.
 */
package jp.co.ralmetia.shoot;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the parameters form-encoded (UTF-8) to the URL off the main thread. The result comes back
 * on the thread that called execute, through an HttpPostHandler: done(RESULT_NO_ERROR, body) for
 * HTTP 200, done(RESULT_ERROR, text) for any other status or an exception.
 */
public class HttpPostTask {
	public static final int RESULT_NO_ERROR = 0;
	public static final int RESULT_ERROR = -1;

	private String url_;
	private Map<String, String> params_;

	public HttpPostTask(String url, Map<String, String> params) {
		url_ = url;
		params_ = params;
	}

	public void execute(final ServerCompletionTask task) {
		final HttpPostHandler handler = new HttpPostHandler() {
			@Override
			public void onPostCompleted(String response) {
				task.done(RESULT_NO_ERROR, response);
			}

			@Override
			public void onPostFailed(String response) {
				task.done(RESULT_ERROR, response);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays false on every non-200 status and on any exception, so only the 200 path
				// reports success.
				boolean success = false;
				String response;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url_).openConnection();
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					// The declared UTF-8 charset matches both the byte encoding on the next write
					// and the URLEncoder charset in formBody.
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = con.getOutputStream();
					out.write(formBody().getBytes("UTF-8"));
					out.close();

					// Any other status, other 2xx codes included, becomes text such as "HTTP 404",
					// and its body is not read.
					int code = con.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						response = read(con.getInputStream());
						success = true;
					} else {
						response = "HTTP " + code;
					}
					con.disconnect();
				} catch (Exception e) {
					// Connect, write and read failures all land here with the exception's toString
					// as the text, and success stays false even if read threw after a 200.
					response = e.toString();
				}

				Bundle data = new Bundle();
				data.putBoolean("http_post_success", success);
				data.putString("http_response", response);
				Message message = handler.obtainMessage();
				message.setData(data);
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Joins the entries as key=value with '&' in the map's iteration order. A null value gives
	 * just "key=" and an empty map gives an empty body; for example {mid: t5} becomes mid=t5.
	 */
	private String formBody() throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params_.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
			if (param.getValue() != null) {
				body.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return body.toString();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Collects the bytes until -1 and decodes only at the end, so a UTF-8 character split
		// across two buffer reads stays whole.
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
