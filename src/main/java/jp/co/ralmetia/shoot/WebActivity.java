/*
 * Shows one link in a WebView. The link and its id arrive as "id" and "url" extras from
 * VideoFragment. A progress dialog opens at each page start and closes either when the page
 * finishes or when load progress passes 50, whichever comes first. post_account posts the id as
 * "mid" to an access-count endpoint and ignores the reply.
 */
package jp.co.ralmetia.shoot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends Activity {

    /**
     * Both stay null when the intent has no extras.
     */
    String id;
    String url;
    public SAProgressDialog progress_ = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            url = extras.getString("url");
        }

        // プログレスダイアログ
        progress_ = SAProgressDialog.getSharedObject(WebActivity.this);

        // Webページを表示した後の処理をするクライアント
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The field is set to null after dismissal, so the next onPageStarted obtains a
                // new dialog.
                if (progress_ != null)
                {
                    progress_.dismiss();
                    progress_ = null;
                }
            }

            // Webページの読み込みが開始されたときに呼ばれる。
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progress_ == null)
                {
                    progress_ = SAProgressDialog.getSharedObject(WebActivity.this);
                }
                // Runs on every page start, including pages reached by following links inside the
                // WebView.
                progress_.show(R.string.web_progress_title, R.string.web_downloading, false);
            }
        };

        WebChromeClient webChromeClient = new WebChromeClient() {
            /** ページの読み込みが進行中に呼ばれる */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog can close before the page finishes: at 60 it is dismissed here, and
                // onPageFinished then finds progress_ null and does nothing.
                if ( newProgress > 50 ){
                    // ダイアログの消去

                    if (progress_ != null)
                    {
                        progress_.dismiss();
                        progress_ = null;
                    }
                }
            }
        };

        WebView webView = (WebView)findViewById(R.id.webView);

        // WebViewClientをセットする
        webView.setWebViewClient(webViewClient);

        // WebChromeClientをセットする
        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl(url);

        //JavaScriptの有効化
        webView.getSettings().setJavaScriptEnabled(true);


    }

    /**
     *  累計アクセスの登録
     */
    public void post_account()
    {
        // An id of "0" is not counted.
        if ( id.equals("0") ) return;

        //セッションの登録
        String url = "https://news.shoot.example/BitNews/add_access2.php";
        Map<String, String> paramList = new HashMap<String, String>();

        // mid
        paramList.put("mid", id);

        // サーバPOST 処理開始
        new HttpPostTask(url, paramList).execute(new ServerCompletionTask() {
            // The reply is ignored, so a failed post is neither retried nor reported.
            @Override
            public void done(int responseCode, String response) {


            }
        });
    }
}
