/*
 * Loads one tab's video list from the server and shows it as a one-column grid; tapping a row
 * opens its link. onCreate and reloadVideo call onGetVideo, which picks an endpoint by
 * fragmentType and sends it with exec_post. The reply handler passes a good reply to
 * getDataFromSrvRoot, which refills videoList and calls updateView; errors go to showDialog. The
 * inLoad flag and the progress_ dialog are shared across these steps: inLoad blocks a second fetch
 * until the current one ends, and closeProcess dismisses the dialog. A separate chain
 * (chkDealNextImage, imageTaskExe) downloads the bitmaps in imagePool_ one at a time and closes
 * the dialog after the last one.
 */
package jp.co.ralmetia.shoot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment {
    /**
     * Tab kind read from the "type" argument; onGetVideo uses it to pick the endpoint, and
     * VideoPageFragment reads it to decide how a selected page reloads.
     */
    public int fragmentType;
    /**
     * Null means no dialog is open; closeProcess dismisses it and sets it back to null, so the
     * next fetch opens a fresh one.
     */
    public SAProgressDialog progress_ = null;
    /**
     * The adapters receive this same list object, so anything getDataFromSrvRoot clears or adds
     * here is what the grid shows after updateView.
     */
    ArrayList<Video> videoList = new ArrayList<>();
    GridView gridView;
    HttpURLConnection urlCon = null;
    InputStream in = null;


    /**
     * The exec_post callback treats only this responseCode as a transport success; any other value
     * shows the generic request-error dialog.
     */
    public static final int RESULT_NO_ERROR = 0;
    public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;
    public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;
    public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;

    /**
     * Keys read from a reply: "status" is "ok" or "error", and an "error" reply carries its text
     * under "message".
     */
    public static final String JSON_RESPONSE_RESPONSE = "response";
    public static final String JSON_RESPONSE_STATUS = "status";
    public static final String JSON_RESPONSE_STATUS_OK = "ok";
    public static final String JSON_RESPONSE_STATUS_ERROR = "error";
    public static final String JSON_RESPONSE_ERROR_CODE = "code";
    public static final String JSON_RESPONSE_ERROR_MESSAGE = "message";

    /**
     * Base URL; exec_post appends the endpoint path taken from a string resource.
     */
    private String domain_ = "https://news.shoot.example/shoot/";
    Boolean inLoad = false;
    Boolean bInited = false;

    /**
     * Image queue state: curDealImg_ starts at -1 and is incremented by chkDealNextImage before
     * use, so the first download takes index 0; imagePool_ is emptied on each successful list
     * load.
     */
    private boolean bInDealImage_ = false;
    private int curDealImg_ = -1;
    private ArrayList<ImageParaInfo> imagePool_ = new ArrayList<ImageParaInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);


        // Needs arguments carrying an int "type", which VideoFragmentPagerAdapter.getItem
        // supplies; Bundle.getInt returns 0 if the key is missing.
        fragmentType = getArguments().getInt("type");
        // 動画を取得
        onGetVideo(fragmentType);

        // The dialog opens only if none is already showing; closeProcess in the reply paths
        // dismisses it.
        if (progress_ == null)
        {
            progress_ =  SAProgressDialog.getSharedObject(getActivity());
            progress_.show(R.string.progress_title, R.string.downloading, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The grid is built in code rather than from a layout, and one column makes it a vertical
        // list.
        gridView = new GridView(getActivity());

        // カラム数は1固定
        gridView.setNumColumns(1);

        // The adapter wraps videoList itself, so rows loaded before or after the view exists
        // appear once the grid redraws.
        VideoListAdapter adapter = new VideoListAdapter(getActivity(), R.layout.item_video, videoList);
        adapter.oya = this;

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position maps straight into videoList because the adapter is built over that
                // same list.
                Video vData = videoList.get(position);

                // Rows without a link ignore taps.
                if (  vData.link == null ) return;

                Uri uri = Uri.parse(vData.link);
                if ( uri == null ) return;

                // The cast requires the host activity to be a BaseActivity.
                BaseActivity bAct = (BaseActivity)getActivity();

                // reward adのチェック
                if ( vData.isMobuAd() )
                {
                    // ad click を加算
                    bAct.payedAdClick();
                }

                // click を加算
                bAct.setFromCustomerTab(vData.id, false);

                // The match runs on the lower-cased link, so it ignores case; links containing
                // this text open in a custom tab and every other link opens in WebActivity.
                if (vData.link.toLowerCase().contains("twitter.com2")) {
                    // chrome custom tabs
                    new CustomTabsIntent.Builder()
                            .build()
                            .launchUrl(bAct, uri);
                } else {
                    // Web browser
                    Intent intent = new Intent(getActivity().getApplicationContext(), WebActivity.class);
                    // The "id" and "url" keys must match what WebActivity.onCreate reads;
                    // WebActivity.post_account sends that id as "mid".
                    Bundle bundle = new Bundle();
                    bundle.putString("id", vData.id);
                    bundle.putString("url", vData.link);
                    intent.putExtras(bundle);

                    startActivity(intent);


                }
            }
        });

        return gridView;
    }

    /**
     * Used by VideoPageFragment on tab selection and in showAgain; while a fetch or its error
     * dialog is still open, inLoad makes onGetVideo return without sending.
     */
    public void reloadVideo() {
        // 動画を取得
        onGetVideo(fragmentType);

        if(  progress_ == null )
        {
            progress_ =  SAProgressDialog.getSharedObject(getActivity());
            progress_.show(R.string.progress_title, R.string.downloading, false);
        }
    }

    /**
     * View の表示更新
     */
    public void updateView()
    {
        // gridView is null before onCreateView; a list that loads earlier still shows, because
        // onCreateView builds its adapter over the same videoList.
        if( gridView != null )
        {
            // Existing rows redraw first; then, if the list is not empty, a new adapter with
            // total_ set replaces the old one. An empty list keeps the previous adapter.
            if(gridView.getAdapter() != null ) gridView.invalidateViews();

            if (videoList.size() > 0) {
                // getActivity is null after the fragment detaches, and no adapter can be built
                // without a context.
                if (getActivity() != null) {
                    VideoListAdapter adapter = new VideoListAdapter(getActivity(), R.layout.item_video, videoList);
                    adapter.setTotal(videoList.size());
                    adapter.oya = this;

                    gridView.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * True for both null and "".
     */
    public boolean isNullOrZeroLength(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     *  インターネット接続ができるかチェック
     * @return ： true ... ＯＫ

     */
    public boolean isInternetAvailable() {
        // Resolves a host name; any exception during the lookup leaves the result false.
        boolean isAvail = false;

        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            if (!ipAddr.equals("")) {
                isAvail = true;
            } else {
                isAvail = false;
            }

        } catch (Exception e) {
            isAvail = false;

        }

        return isAvail;
    }


    /**
     * strings(R)の文字列を取得する
     * @param id
     * @return
     */
    public String getResStr( int id)
    {
        // Requires an attached fragment; the exec_post callback checks getActivity before any call
        // that reaches here.
        return  getResources().getString(id);
    }


    /**
     * シェアドプリファレンスオブジェクトの取得
     * @return Object
     */
    private SharedPreferences getGCMPreferences()
    {
        // Private preferences file named after BaseActivity's simple class name, so any code that
        // opens the same name reads the same values.
        return getActivity().getSharedPreferences(BaseActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * シェアドプリファレンスに保存している登録IDの取得<br/>
     * 取得できなかった場合は、""を返す。
     * @return
     */
    private String getRegistrationId()
    {
        SharedPreferences	prefs = getGCMPreferences();
        // Defaults to "" when nothing is stored.
        String				registrationId = prefs.getString("registration_id", "");

        try
        {
            // 保存しているregistration_idの無いものは対象外
            if( registrationId.equals("") )
            {
                return "";
            }

            prefs.getInt("appVersion", Integer.MIN_VALUE);
        }
        catch (Exception e) {
            return "";
        }


        return registrationId;
    }



    /**
     * 動画データ取得
     * @param type ： 取得タイプ
     */
    public void onGetVideo(int type)
    {
        // inLoad blocks overlapping fetches. It is cleared on a successful load in
        // getDataFromSrvRoot, or when an error dialog is closed.
        if ( inLoad ) return;
        inLoad = true;

        // サーバーに投げる
        ArrayList <PostParaInfo> paras = new ArrayList<PostParaInfo>();
        // Every endpoint gets the same "type"="hot" field; the endpoint path alone picks the list.
        // For example, TYPE_WEEK posts to domain_ plus the video_weeklink string.
        paras.add(new PostParaInfo("type", "hot"));

        if ( type == PageItem.TYPE_HOT ) exec_post(getResStr(R.string.video_hotlink), paras);
        else if ( type == PageItem.TYPE_NEW ) exec_post(getResStr(R.string.video_newlink), paras);
        else if ( type == PageItem.TYPE_WEEK ) exec_post(getResStr(R.string.video_weeklink), paras);
        else if ( type == PageItem.TYPE_MONTH ) exec_post(getResStr(R.string.video_monthlink), paras);
    }

    public void exec_post(String kind, ArrayList<PostParaInfo> info)
    {
        // kind is a path relative to domain_.
        String url = domain_ + kind;
        // A HashMap keeps the last value for a repeated key and does not keep insertion order.
        Map <String, String>paramList = new HashMap<String, String>();

        if (info != null)
        {
            for (int i = 0; i < info.size(); i++) {
                PostParaInfo inf = info.get(i);
                paramList.put(inf.getKey(), inf.getValue());
            }
        }

        // サーバPOST 処理開始
        new HttpPostTask(url, paramList).execute(new ServerCompletionTask() {
            @Override
            public void done(int responseCode, String response)
            {
                // A fragment no longer attached to its activity reads no resources and shows
                // nothing.
                if (getActivity() == null) return;

                // レスポンスは成功か?
                if (responseCode == RESULT_NO_ERROR)
                {
                    try
                    {
                        // The reply must be a JSON object with a "status" string; otherwise the
                        // JSONException branch below runs.
                        JSONObject json = new JSONObject(response);
                        String status = json.getString(JSON_RESPONSE_STATUS);
                        // getDataFromSrvRoot checks status again, because it is public and can
                        // also be called directly.
                        if (status.equals(JSON_RESPONSE_STATUS_OK))
                        {
                            // 正常にレスポンスが返された
                            getDataFromSrvRoot(json);
                        }
                        else
                        {
                            if( status.equals(JSON_RESPONSE_STATUS_ERROR))
                            {
                                // The server's own message appears with a single OK button, and
                                // pressing OK clears inLoad.
                                String errMsg = json.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                showDialog(getResStr(R.string.confirm), errMsg, getResStr(R.string.ok), null,null);

                            }
                            else
                            {
                                // Error
                                showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null,null);

                            }

                            // The error paths dismiss the progress dialog but leave inLoad true
                            // until the error dialog is closed, so no new fetch starts while it is
                            // showing.
                            closeProcess();
                        }
                    }
                    catch (JSONException e)
                    {
                        // A reply that is not JSON, or has no status, is shown as a failed request.
                        e.printStackTrace();
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }
                }
                else
                {
                    // Error
                    showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                    // A non-zero responseCode, meaning the request itself failed.
                    closeProcess();
                }
            }
        });
    }




    /**
     * サーバ接続を元からするレスポンスをもとに、各項目を抽出
     * @param root
     */
    public void getDataFromSrvRoot(JSONObject root)
    {
        try
        {
            String status = root.getString(JSON_RESPONSE_STATUS);
            if (status.equals(JSON_RESPONSE_STATUS_OK))
            {
                // Both collections are emptied before refilling so a reload replaces the rows
                // instead of appending. If an entry throws partway through, the entries added so
                // far stay in videoList and updateView is not called.
                videoList.clear();
                imagePool_.clear();
                JSONArray array = root.getJSONArray("list");
                for(int i = 0; i < array.length(); i++){
                    JSONObject dataObj = array.getJSONObject(i);
                    // Each array element becomes one Video through its JSON constructor.
                    Video vd = new Video(dataObj);
                    videoList.add(vd);
                }

                // 表示を更新
                updateView();
                // On success this is the only place inLoad is cleared.
                inLoad = false;

                closeProcess();
            }
            else
            {
                // Error
                closeProcess();
                showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
            }
        }
        catch (JSONException e)
        {
            // A missing list or a malformed entry is shown as a failed request.
            e.printStackTrace();
            closeProcess();
            showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
        }
    }


    /**
     * Dialogを表示<br/>
     * 呼び出し毎の OnDialogClick実装を仮想関数に変更
     * @param title
     * @param message
     * @param clickOK ：　OK ボタン表示テキスト　(null,"":非表示)
     * @param clickSkip　：　Skip ボタン表示テキスト(null,"":非表示)
     * @param clickNO　：　NO ボタン表示テキスト(null,"":非表示)
     */
    public void showDialog(String title, String message, String clickOK, String clickSkip, String clickNO)
    {
        // A button is added only when its label is non-empty. Closing the dialog with the back key
        // or a tap outside clears inLoad too.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Builder.show needs getActivity to be non-null; the callback that leads here checks that
        // first.
        builder.setTitle(title);
        builder.setMessage(message);

        if( !isNullOrZeroLength(clickOK) )
        {
            builder.setPositiveButton(clickOK, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int button)
                {
                    onDialogClickOK();
                }
            });
        }

        if( !isNullOrZeroLength(clickSkip) )
        {
            builder.setNeutralButton(clickSkip, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int button)
                {
                    onDialogClickSkip();
                }
            });

        }

        if( !isNullOrZeroLength(clickNO) )
        {
            builder.setNegativeButton(clickNO, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int button)
                {
                    onDialogClickNG();
                }
            });

        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                inLoad = false;
            }
        });

        builder.show();
    }

    /**
     * All three button handlers only clear inLoad, so any button allows the next fetch.
     */
    public void onDialogClickOK()
    {
        inLoad = false;
    }

    public void onDialogClickSkip()
    {
        inLoad = false;
    }

    public void onDialogClickNG()
    {
        inLoad = false;
    }


    /**
     * An empty URL does nothing. Picasso loads asynchronously into img with the same square crop
     * the list rows use.
     */
    public void getImageFromURL(ImageView img, String url)
    {
        if( true == isNullOrZeroLength(url) ) return;

        Picasso.with(getActivity())
                .load(url)
                .transform(new CropSquareTransformation())
                .into(img);


    }

    /**
     * Downloads imagePool_[curDealImg_] on a pool thread. On the main thread it stores the bitmap
     * if the index is still valid, then calls chkDealNextImage for the next image. When no image
     * is left it closes the progress dialog.
     */
    private void imageTaskExe()
    {
        AsyncTask<Void, Void, Void> myTask = new AsyncTask<Void, Void, Void>()
        {
            Bitmap bmp;
            @Override
            protected Void doInBackground(Void... params)
            {
                // Reads the entry chosen before the task started; curDealImg_ is changed only on
                // the main thread.
                ImageParaInfo pImg = imagePool_.get(curDealImg_);


                bmp = downloadImage(pImg.getUri());

                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                // A null bitmap (failed download) is not stored, but the chain still moves on to
                // the next image.
                if (bmp != null)
                {
                    // These index checks cover the pool being reset while the download ran, for
                    // example imagePool_ cleared by a new list load.
                    if ( curDealImg_ == -1 )
                    {
                        bInDealImage_ = false;
                        return;
                    }

                    int sz = imagePool_.size();
                    if ( curDealImg_ >= sz )
                    {
                        bInDealImage_ = false;
                        return;
                    }

                   ImageParaInfo imgData =  imagePool_.get(curDealImg_);
                    if ( imgData != null )
                    {
                        imgData.setImage(bmp);
                    }
                }

                // 次の画像をダウンロード
                if (!chkDealNextImage())
                {
                    closeProcess();
                }
            }

        };


        // THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks, but the chain itself starts
        // each download only after the previous one finishes.
        myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Example with two queued images and curDealImg_ at -1: the first call makes it 0 and starts a
     * task, the next makes it 1, and the third makes it 2, which is not below 2, so it clears
     * bInDealImage_ and returns false.
     */
    public boolean chkDealNextImage()
    {
        curDealImg_++;

        int sz = imagePool_.size();

        if( curDealImg_ < sz )
        {
            // 次の画像をダウンロード
            imageTaskExe();
            return true;
        }
        else
        {
            // イメージダウンロード完了
            bInDealImage_ = false;

        }

        return false;
    }

    /**
     * プログレス画面を閉じる
     */

    public void closeProcess()
    {
        // Safe to call more than once: after the first dismissal progress_ is null and later calls
        // do nothing.
        if (progress_ != null)
        {
            progress_.dismiss();
            progress_ = null;
        }
    }

    public void facebook_null()
    {
        // Requires the host activity to be a BaseActivity.
        BaseActivity bAct = (BaseActivity)getActivity();
        bAct.facebook_null();

    }


    /**
     * 渡されたURLから画像をダウンロード
     *
     * @param urlString
     *            画像が存在するＵＲＬ
     *
     * @return ダウンロードした画像
     */
    protected Bitmap downloadImage(String urlString)
    {
        // Returns null when the status is anything other than 200, when the body does not decode
        // as an image, or when any exception occurs. The read timeout is 10 s and the connect
        // timeout is 20 s.
        InputStream				is = null;
        Bitmap					img = null;
        HttpURLConnection	con = null;

        try
        {
            URL			url = new URL(urlString);
            con = (HttpURLConnection)url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(20000);
            con.setRequestMethod("GET");
            // Redirects are not followed, so a 3xx answer fails the 200 check below and yields
            // null.
            con.setInstanceFollowRedirects(false);

            // 言語の設定を追加（jp で日本語）
            con.setRequestProperty("Accept-Language", "jp");

            con.connect();

            // 接続が確立された場合の処理
            if ( con.getResponseCode() == HttpURLConnection.HTTP_OK )
            {

                is = con.getInputStream();   // InputStream取得

                // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                // image.
                img = BitmapFactory.decodeStream(is);

                is.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The connection is released on every path, including after an exception.
            if (con != null) con.disconnect();
        }

        return img;

    }
}
