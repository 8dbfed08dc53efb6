/*
 * Holds one spinner dialog for the whole process. getSharedObject returns a single static
 * instance, and each show first dismisses any dialog it is still showing, so it has at most one
 * spinner up at a time. The next show uses the context passed most recently. The no-argument
 * getSharedObject keeps whatever context is stored, which is null if no context has ever been
 * passed.
 */
package jp.co.ralmetia.shoot;

import android.app.ProgressDialog;
import android.content.Context;

public class SAProgressDialog {

	static SAProgressDialog sProgressDialog	= null;

	/**
	 * The dialog currently shown, or null after dismiss.
	 */
	private ProgressDialog mCurDialog		= null;
	private Context mContext				= null;

	SAProgressDialog(){
	}

	public static SAProgressDialog getSharedObject(Context context){
		if(sProgressDialog == null){
			sProgressDialog = new SAProgressDialog();
		}
		sProgressDialog.updateContext(context);
		return sProgressDialog;
	}

	// 既存のContextを利用しない場合に使用
	public static SAProgressDialog getSharedObject() {
		if(sProgressDialog == null){
			sProgressDialog = new SAProgressDialog();
		}
		return sProgressDialog;
	}

	private void updateContext(Context ctx){
		mContext = ctx;
	}

	public void show(String title, String msg){
		if(mCurDialog != null){
			mCurDialog.dismiss();
			mCurDialog = null;
		}
		mCurDialog = new ProgressDialog(mContext);
		mCurDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mCurDialog.setTitle(title);
		mCurDialog.setMessage(msg);
		mCurDialog.show();
	}

	/**
	 * Strings are resolved through mContext, so a context has to be set before this is called.
	 */
	public void show(int titleStrID, int msgStrID){
		String title = mContext.getString(titleStrID);
		String msg = mContext.getString(msgStrID);
		show(title, msg);
	}

	public void show(String title, String msg, boolean cancelable){
		if(mCurDialog != null){
			mCurDialog.dismiss();
			mCurDialog = null;
		}
		mCurDialog = new ProgressDialog(mContext);
		mCurDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mCurDialog.setTitle(title);
		mCurDialog.setMessage(msg);
		mCurDialog.setCancelable(cancelable);
		mCurDialog.show();
	}

	public void show(int titleStrID, int msgStrID, boolean cancelable){
		String title = mContext.getString(titleStrID);
		String msg = mContext.getString(msgStrID);
		show(title, msg, cancelable);
	}

	public void dismiss(){
		if(mCurDialog != null){
			mCurDialog.dismiss();
			mCurDialog = null;
		}
	}

	public void setProgress(int progress){
		if(mCurDialog != null){
			mCurDialog.setProgress(progress);
		}
	}
}
