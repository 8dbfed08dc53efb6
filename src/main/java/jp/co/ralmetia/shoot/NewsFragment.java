/*
 * Loads one tab's list of articles from the server and shows it in a one-column grid, and a tap on
 * a row opens that article in a web screen. onCreate and reloadNews call onGetNews, which picks a
 * server path from the fragment type and hands POST parameters to exec_post. The reply comes back
 * through a ServerCompletionTask callback, and getDataFromSrvRoot refills newsList and rebuilds
 * the adapter. The inLoad flag stops onGetNews from sending a second request while one is pending,
 * and the shared progress spinner shown at the start is closed by closeProcess after success or
 * failure.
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

public class NewsFragment extends Fragment {

	/*************************************************/
	/** public const **/
	/*************************************************/
	public static final int RESULT_NO_ERROR						= 0;	
	/**
	 * Built in onCreateView. updateView returns early while it is still null, so a reply that
	 * arrives before the view exists only fills newsList.
	 */
	GridView gridView;
	/**
	 * The same list object backs every adapter built here. getDataFromSrvRoot clears and refills
	 * it in place, and the click listener indexes it by grid position.
	 */
	ArrayList<Video> newsList = new ArrayList<Video>();
	private ArrayList<ImageParaInfo> imagePool_ = new ArrayList<ImageParaInfo>();
	private boolean				bInDealImage_		= false;
	/**
	 * Index into imagePool_ of the image now downloading. -1 means none has started, and
	 * chkDealNextImage increments it before each download, so the first download uses index 0.
	 */
	private int 				curDealImg_			= -1;
	/**
	 * Non-null only while this fragment holds the shared spinner. closeProcess sets it back to
	 * null so the next load can show it again.
	 */
	public SAProgressDialog		progress_			= null;
	private String domain_ = "http://news.example/app/"; 
	HttpURLConnection urlCon = null;
	InputStream in = null;
	public int fragmentType = 0;

	/**
	 * Blocks a second request while one is running. It is cleared after a list parses, and again
	 * when an error dialog is closed.
	 */
	Boolean inLoad=false;
	Boolean bInited = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Reads the tab type that the pager adapter put in the arguments. onGetNews chooses the
		// server path from it.
		fragmentType = args.getInt("type");
		// The request starts before any view exists. Its reply fills newsList, and onCreateView
		// later builds its adapter over that same list.
		onGetNews(fragmentType);
		if(progress_ == null){
			progress_ = SAProgressDialog.getSharedObject(getActivity());
			// Passing false makes the spinner not cancelable, so the user waits until closeProcess
			// dismisses it.
			progress_.show(R.string.progress_title, R.string.downloading, false);
		}
	}

	// onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new grid is made each time the view is created. The adapter wraps newsList itself, so
		// items that are already loaded show at once.
		gridView = new GridView(getActivity());

        gridView.setNumColumns(1);

        NewsListAdapter adapter = new NewsListAdapter(getActivity(), R.layout.item_news, newsList);
        adapter.oya = this;
        gridView.setAdapter(adapter);

        // タップ
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent,View view,int position,long id){
        		// Position maps straight into newsList because the adapter is built over the same
        		// list.
        		Video item= newsList.get(position);
        		if(item.link == null){
        			return;
        		}
        		Uri uri = Uri.parse(item.link);
        		if(uri == null){
        			return;
        		}
        		BaseActivity main = (BaseActivity)getActivity();
 				// A tap on an ad row is reported to the activity before the article opens.
 				if(item.isMobuAd()){
 					main.payedAdClick();
 				}
        		main.setFromCustomerTab(item.id, true);

        		Intent intent = new Intent(getActivity().getApplicationContext(),WebActivity.class);
        		Bundle bundle=new Bundle();
        		bundle.putString("id",item.id);
        		bundle.putString("url",item.link);
        		intent.putExtras(bundle);
        		startActivity(intent);
        	}
        });

		return gridView;
	};

	/**
	 * Called by TopActivity when its page is selected. While a load is pending, onGetNews ignores
	 * the call.
	 */
	public void reloadNews(){
		onGetNews(fragmentType);
		if(progress_ == null){
			progress_ = SAProgressDialog.getSharedObject(getActivity());
			progress_.show(R.string.progress_title, R.string.downloading, false);
		}
	}

	public void updateView(){
		if (gridView == null){
			return;
		}
		if (gridView.getAdapter() != null) {
			// Redraws the rows from the current adapter, which already sees any change made to
			// newsList.
			gridView.invalidateViews();
		}
		// An empty list, or a fragment no longer attached, keeps the old adapter. Otherwise a
		// fresh adapter is given the list size as its total.
		if(newsList.size() > 0 &&
				getActivity() != null){
	        NewsListAdapter adapter = new NewsListAdapter(getActivity(), R.layout.item_news, newsList);
		    adapter.setTotal(newsList.size());
		    adapter.oya = this;
		    gridView.setAdapter(adapter);
		}
	}

	// 判断字符串是空或长度为零的空间
	public boolean isNullOrZeroLength(String obj) {
		return TextUtils.isEmpty(obj);
	}

	// check connectivity by resolving google.com
    public boolean isInternetAvailable() {
    	// Any exception, such as a failed lookup, leaves the result false.
    	boolean bAvailable = false;
    	try
    	{
    		String googleIp = InetAddress.getByName("google.com").toString();
    		if(!googleIp.equals("")){
    			bAvailable = true;
    		}
    	}
    	catch (Exception e)
    	{
    	}
        return bAvailable;
    }

	// リソースから文字列を呼出
	public String getResStr(int id) {
		return getResources().getString(id);
	}

	private SharedPreferences getGCMPreferences() {
		return this.getActivity().getSharedPreferences(BaseActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored registration id, or an empty string when none is saved.
	 */
	private String getRegistrationId() {
		// registration idが保存されているかチェック
		final SharedPreferences prefs = getGCMPreferences();
		String registrationId = prefs.getString("registration_id", "");
		try{
			if (registrationId.equals("")) {
				return "";
			}
		}catch(Exception e){
			return "";
		}
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		return registrationId;
	}

	public void onGetNews(int type) {

		//２重でサーバにリクエスト出さないようにチェック
		if (inLoad) {
			return;
		}

		// Set before the request goes out. getDataFromSrvRoot clears it after a parsed list, and a
		// dialog button or cancel clears it after an error.
		inLoad=true;

		ArrayList<PostParaInfo> al = new ArrayList<PostParaInfo>();
		// Every type sends type=hot, and TYPE_NEW also sends token=0.
		al.add(new PostParaInfo("type", "hot"));
		// The branch follows the constant values. TYPE_WEEK equals TYPE_BTC (2) and TYPE_MONTH
		// equals TYPE_XRP (3), so each pair takes the same path. A type that matches no branch
		// sends no request.
		if(type == PageItem.TYPE_HOT){
			exec_post(getResStr(R.string.hotlink), al);        		
		}else if(type == PageItem.TYPE_NEW){
			al.add(new PostParaInfo("token", "0"));
			exec_post(getResStr(R.string.newlink), al);
		}else if(type == PageItem.TYPE_WEEK){
			exec_post(getResStr(R.string.weeklink), al);        		
		}else if(type == PageItem.TYPE_MONTH){
			exec_post(getResStr(R.string.monthlink), al);        		
		}
	}

	/**
	 * HTTP POST通信を実行します。
	 * 引数al_paramに値がセットされていれば、これをPOSTリクエストパラメータとして使用します。
	 */
	public void exec_post(String link, ArrayList<PostParaInfo> al_param) {
		// link is appended to domain_ unchanged, so each resource path is relative to it.
		String murl_str = domain_ + link;
		Map<String, String> postdata = new HashMap<String, String>();
		int len = 0;
		PostParaInfo pi = null;
		// A null parameter list gives an empty map. A repeated key keeps only its last value,
		// because put replaces the earlier one.
		if (al_param != null) {
			len = al_param.size();
			for (int i = 0; i < len; i++) {
				pi = al_param.get(i);
				postdata.put(pi.getKey(), pi.getValue());
			}
		}
		// The task gets the full URL and the parameter map. The callback below receives its result
		// code and the reply body.
		HttpPostTask task = new HttpPostTask(murl_str, postdata);
		task.execute(new ServerCompletionTask() {
			@Override
			public void done(int result, String data) {
				// Code 0 with status "ok" loads the list. Status "error" shows the server's
				// message, and any other status, a reply that is not JSON or a failed request shows
				// the generic error. Those failure paths close the spinner here. A fragment no
				// longer attached to its activity reads no resources and shows nothing.
				if (getActivity() == null) {
					return;
				}
				if (result == RESULT_NO_ERROR) {
					try {
						JSONObject firstResponse = new JSONObject(data);
						// サーバから正常receiveの場合
						String status = firstResponse.getString(NewsFragment.JSON_RESPONSE_STATUS);
						if (status.equals(NewsFragment.JSON_RESPONSE_STATUS_OK)) {
							// getDataFromSrvRoot checks the status again and closes the spinner
							// itself, so this branch does not call closeProcess.
							getDataFromSrvRoot(firstResponse);
						} else {
							if (status.equals(NewsFragment.JSON_RESPONSE_STATUS_ERROR)) {
								String code  = firstResponse.getString(NewsFragment.JSON_RESPONSE_ERROR_MESSAGE);
								showDialog(getResStr(R.string.confirm), code,getResStr(R.string.ok), null, null);
							} else {
								showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close),
										null, null);
							}
							closeProcess();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close),
								null, null);
						closeProcess();
					}
				} else {
					showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close),
							null, null);
					closeProcess();
				}
			}
		});
	}
	
	public void getDataFromSrvRoot(JSONObject root){
		try {
			if (root.getString(NewsFragment.JSON_RESPONSE_STATUS).equals(NewsFragment.JSON_RESPONSE_STATUS_OK)) {
				// Both lists are cleared before parsing. If a JSONException happens partway,
				// newsList keeps only the items read before it.
				newsList.clear();
				imagePool_.clear();
				JSONArray list = root.getJSONArray("list");
				int i;
				for(i=0; i<list.length(); i++){
					JSONObject item = list.getJSONObject(i);
					// Each element of the "list" array becomes one Video built from its JSON
					// object.
					Video pp = new Video(item);

					// 記事登録
					newsList.add(pp);

				}
				// view update
				updateView();
				// Only a parsed list clears the load flag here. On error paths closing the dialog
				// clears it.
				inLoad = false;
				closeProcess();
			} else {
				// exec_post calls this method only after it has seen "ok", so this branch serves
				// other callers that pass a different status.
				closeProcess();
				showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error),getResStr(R.string.close), null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			closeProcess();
			showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error),getResStr(R.string.close), null, null);
		}
	}

	/**
	 * A null or empty label leaves that button out. Every button shown, and closing the dialog
	 * with the back key or a tap outside, clears inLoad.
	 */
	public void showDialog(String title, String msg, String yes, String skip, String no) {
		// The dialog needs the fragment's activity. exec_post checks that the activity is present
		// before it gets here.
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		if (!isNullOrZeroLength(yes)) {
			alertDlg.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onDialogClickOK();
				}
			});
		}
		if (!isNullOrZeroLength(skip)){
			alertDlg.setNeutralButton(skip, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onDialogClickSkip();
				}
			});
		}
		if (!isNullOrZeroLength(no)) {
			alertDlg.setNegativeButton(no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onDialogClickNG();
				}
			});
		}
		alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				inLoad=false;
			}
		});
		alertDlg.show();
	}

	/**
	 * Each button handler only clears inLoad, so the next page selection or reload can send a
	 * request again.
	 */
	public void onDialogClickOK() {
		inLoad=false;
	}
	public void onDialogClickSkip() {
		inLoad=false;
	}
	public void onDialogClickNG(){
		inLoad=false;
	}

	/**
	 * Webより画像取得
	 */
	public void getImageFromURL(ImageView image, String imgURL) {
		if (true ==  isNullOrZeroLength(imgURL)){
			return;
		}
		Picasso.with(getActivity()).load(imgURL).transform(new CropSquareTransformation()).into(image);
	}

	/**
	 * Downloads the image at curDealImg_ off the main thread and stores it in that ImageParaInfo.
	 * chkDealNextImage then starts the next one, so the downloads run one after another through
	 * the pool.
	 */
	private void imageTaskExe(){

        // 画像をダウンロードするAsyncTask
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            private Bitmap bmp;

            @Override
            protected Void doInBackground(Void... params) {
                // 画像をHTTPを通してダウンロード
            	ImageParaInfo info = imagePool_.get(curDealImg_);
            	// Reads the index on the worker thread. imagePool_ and curDealImg_ have to stay
            	// unchanged until onPostExecute reads them again.
            	bmp = downloadImage(info.getUri());

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // 画像表示
                if(bmp != null) {

                    // A reset index, or a pool that shrank during the download (for example one
                    // cleared by getDataFromSrvRoot), ends the chain without storing the bitmap.
                    if (curDealImg_ == -1) {
                        bInDealImage_ = false;
                        return;
                    }
                    int list_count = imagePool_.size();

                    if (curDealImg_ >= list_count) {
                        bInDealImage_ = false;
                        return;
                    }

                    ImageParaInfo info = imagePool_.get(curDealImg_);
                    if (info != null) {
                        info.setImage(bmp);
                    }
                }

                // A failed download (null bitmap) still moves on to the next image. Once the pool
                // is used up, the spinner closes.
                if (false == chkDealNextImage()) {
                	closeProcess();
				}
            }
        };
        // The thread pool executor lets this task run beside other AsyncTasks instead of waiting
        // in the serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * With a pool of 3 and the index at -1, three calls start downloads 0, 1 and 2. The fourth
	 * call moves the index to 3, clears bInDealImage_ and returns false.
	 */
	public boolean chkDealNextImage(){
        curDealImg_ ++;
        int list_count = imagePool_.size();

        if (curDealImg_ < list_count ){
           imageTaskExe();
           return true;
        }else{
            bInDealImage_ = false;
            return false;
        }
	}

	// プログレスバーを閉じる
	public void closeProcess(){
		// A second call does nothing because progress_ is null after the first. The dialog object
		// is shared, so this dismisses whichever spinner it is showing, even one that another
		// fragment started.
		if(progress_ != null){
			progress_.dismiss();
			progress_ = null;
		}
	}
	
	public void facebook_null(){
		BaseActivity main = (BaseActivity)getActivity();
		main.facebook_null();
	}

	protected Bitmap downloadImage(String url){
	   Bitmap bitmap = null;
	   InputStream in = null;
	   int response = -1;
	   URL _url = null;
	   HttpURLConnection _conn = null;
	   try {
	       _url = new URL(url);
	       _conn = (HttpURLConnection) _url.openConnection();

	       _conn.setReadTimeout(10000);  //ミリ秒
	       _conn.setConnectTimeout(20000);  //ミリ秒
	       _conn.setRequestMethod("GET");
	       // Redirects are not followed, so a 3xx reply gives null.
	       _conn.setInstanceFollowRedirects(false);
	       _conn.setRequestProperty("Accept-Language", "jp");
	       _conn.connect();

	       response = _conn.getResponseCode();
	       // Only status 200 is decoded. Other codes, any exception, and data that BitmapFactory
	       // cannot decode all give null.
	       if (response == HttpURLConnection.HTTP_OK) {
	           in = _conn.getInputStream();
	           bitmap = BitmapFactory.decodeStream(in);
	           in.close();
	       }

	   } catch (Exception ex) {
	       ex.printStackTrace();
	   } finally {
	       // The connection is disconnected in finally, whether the download succeeded or not.
	       if (_conn != null) {
	           _conn.disconnect();
	       }
	   }

	   return bitmap;
	}

	/*************************************************/
	/** for http post **/
	/*************************************************/

	public static final String JSON_RESPONSE_RESPONSE               = "response";
	/**
	 * Keys and values that exec_post and getDataFromSrvRoot use to read the reply JSON.
	 */
	public static final String JSON_RESPONSE_STATUS                 = "status";
	public static final String JSON_RESPONSE_STATUS_OK = "ok";
	public static final String JSON_RESPONSE_STATUS_ERROR = "error";
	public static final String JSON_RESPONSE_ERROR_CODE = "code";
	public static final String JSON_RESPONSE_ERROR_MESSAGE = "message";

	/*************************************************/
	/** for response error data **/
	/*************************************************/

	public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;
	public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;
	public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;
	public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;
	public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;
	public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;
	public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;

}
