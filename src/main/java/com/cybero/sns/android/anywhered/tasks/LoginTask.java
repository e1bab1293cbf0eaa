/*
 * Parses the bundled XML resource R.xml.pr2 with ProvinceParser into a CategoryList and passes it,
 * with any parse or I/O error, to a TaskCallback under code 21. The XML parser is opened in the
 * constructor from the fragment's activity, so the background step needs only that parser. No
 * dialog is ever shown here; onCancelled only dismisses one if the field happens to be set.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.model.CategoryList;
import com.cybero.sns.android.rpc.exception.ParseException;
import com.cybero.sns.android.rpc.exception.ServerException;
import com.cybero.sns.android.rpc.parser.ProvinceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginTask extends BaseTask{

    public String tag = "LoginTask";
    private boolean debug = LogHelper.logEnabled;

    private TaskCallback callback;

    private Exception error;
    private ProgressDialog progressDialog;
    private XmlPullParser parser;
    private Fragment fragment;
    private Activity activity;
    
    /**
     * frag.getActivity() must be non-null here, or the resource lookup throws; the parser is
     * obtained now so the background step never touches the activity.
     */
    public LoginTask(Fragment frag, TaskCallback task){
    	this.fragment = frag;
    	this.activity = frag.getActivity();
    	this.callback = task;
        parser = activity.getResources().getXml(R.xml.pr2);
    }
    
    private void dismissProgressDialog(){
		try {
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}
    
    /**
     * Each listed failure is stored in error and printed. result stays null, so the callback gets
     * either a list or an exception.
     */
    protected CategoryList loadLoginResult(Void... v) {
        CategoryList result = null;

        try {
            ProvinceParser xmlParser = new ProvinceParser();
            result = xmlParser.parseProvinces(parser);
        }catch (ParseException pe){
            error = pe;
            pe.printStackTrace();
        }catch (ServerException se){
            error = se;
            se.printStackTrace();
        }catch (Resources.NotFoundException e){
            error = e;
            e.printStackTrace();
        }catch (XmlPullParserException e){
            error = e;
            e.printStackTrace();
        }catch (IOException e){
            error = e;
            e.printStackTrace();
        }
        return result;
    }

    protected void notifyResult(CategoryList result) {
        // Exceptions thrown by the callback are printed and swallowed.
        try {
            callback.onResult(21, result, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        if (debug) Log.d(tag, "onPreExecute()");
    }

    @Override
    protected void onCancelled() {
    	dismissProgressDialog();
    }
    
	@Override
	protected Object doInBackground(Object[] params) {
		return loadLoginResult((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((CategoryList)result);
	}
}
