/*
 * Runs the about screen: it shows the app version and lets the user start a version check or send
 * feedback text. Each network action builds a SyncDialogController, queues an UploadTask and then
 * a parser task in a TaskManager, stores the dialog in progressHandle and starts it.
 * onActivityResult passes OK results on to the stored dialog. Button clicks go through
 * AboutClickListener, and the dialog callbacks go through AboutVersionCheckCallback and
 * AboutClearListener, each built with this fragment. The items list is shared with the
 * VersionListParser that fills it.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrovan.AppConfig;
import com.lanrovan.UserInfo;
import com.lanrovan.sync.ResponseParseTask;
import com.lanrovan.sync.UploadTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.VersionListParser;

import java.util.ArrayList;

/**
 * <p>Title: 关于</p>
 * <p>Description: 关于我们、检查更新与意见反馈</p>
 *
 */
public class About extends LanrovanFragment {

    /**
     * Left empty, so a request to refresh this screen does nothing.
     */
    public final void runQuery() {

    }

    Button checkUpdateButton;
    Button sendFeedbackButton;

    ImageButton aboutLanrovanButton;
    ImageButton submitFeedbackButton;

    /**
     * sendFeedback builds its request from this value, so it must be set before that call.
     */
    String feedbackText;
    EditText feedbackEditText;

    // 版本信息
    private TextView versionText;

    // Progressbar
    ActivityResultHandler progressHandle = null;

    /**
     * Raw list that is cleared at the start of every update check and handed to VersionListParser,
     * which fills it.
     */
    ArrayList items = new ArrayList<>();

    /** 页面按钮动作监听 */
    private View.OnClickListener clickListener = new AboutClickListener(this);

    /** 检查更新 */
    static void checkUpdate(About about) {
        // Clearing first keeps versions from an earlier check out of this one, because the parser
        // writes into this same list.
        about.items.clear();
        SyncDialogController dialog = new SyncDialogController(about.getActivity());
        // The update check reports through progressCallback, while the feedback upload registers
        // dialogClickListener instead.
        dialog.setCallback(about.progressCallback);
        dialog.setTitleAndMessage(R.string.networkProgress, R.string.txtTransformData);
        // Kept so that onActivityResult reaches the dialog that was started last; each new check
        // or upload replaces it.
        about.progressHandle = dialog;
        // The request is queued first and the parser second.
        TaskManager chain = new TaskManager(dialog);
        UploadTask request = new UploadTask();
        // Notification and a progress message are enabled only for the update check, not for the
        // feedback upload.
        request.setNotifyEnabled(true);
        request.setMessage(about.getResources().getText(R.string.txtTransformData).toString());
        request.setPayloadText(RequestXml.buildVersionCheckRequest());
        chain.addTask(request);
        VersionListParser parser = new VersionListParser();
        parser.setVersions(about.items);
        chain.addTask(parser);
        // The chain must be attached before start is called.
        dialog.setManager(chain);
        // The update check cannot be dismissed while it runs, nor can the feedback dialog below.
        dialog.start(false, true);
    }

    /** 提交意见反馈 */
    static void sendFeedback(About about) {
        SyncDialogController dialog = new SyncDialogController(about.getActivity());
        dialog.setClickListener(about.dialogClickListener);
        dialog.setTitleAndMessage(R.string.networkProgress, R.string.txtTransformData);
        about.progressHandle = dialog;
        TaskManager chain = new TaskManager(dialog);
        UploadTask request = new UploadTask();
        // The feedback text is wrapped into the request by RequestXml, and ResponseParseTask is
        // queued after the upload.
        request.setPayloadText(RequestXml.buildFeedbackRequest(about.feedbackText));
        chain.addTask(request);
        chain.addTask(new ResponseParseTask());
        dialog.setManager(chain);
        dialog.start(false, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when they are RESULT_OK and a dialog has been started; before
        // any check runs, progressHandle is null and the result is ignored.
        if (resultCode == Activity.RESULT_OK && progressHandle != null) {
            progressHandle.onActivityResult(requestCode, resultCode);
        }
    }

    /**
     * Both dialog listeners are built at field initialisation and hold this fragment.
     */
    DialogInterface.OnClickListener dialogClickListener = new AboutClearListener(this);

    TaskResultCallback progressCallback = new AboutVersionCheckCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about, container, false);
        // 检查更新
        checkUpdateButton = (Button) view.findViewById(R.id.btn_checkUpdate);
        checkUpdateButton.setOnClickListener(clickListener);

        sendFeedbackButton = (Button) view.findViewById(R.id.btn_sendFeedback);
        sendFeedbackButton.setOnClickListener(clickListener);

        aboutLanrovanButton = (ImageButton) view.findViewById(R.id.ib_about_lanrovan);
        aboutLanrovanButton.setOnClickListener(clickListener);
        submitFeedbackButton = (ImageButton) view.findViewById(R.id.ib_submit_feedback);
        submitFeedbackButton.setOnClickListener(clickListener);
        feedbackEditText = (EditText) view.findViewById(R.id.et_feedback);

        // 版本信息
        versionText = (TextView) view.findViewById(R.id.tvVersion);
        // The displayed version is the app version plus '.' and the build number when the build
        // string is non-empty, e.g. "2.1" and "35" give "2.1.35", and an empty build gives "2.1";
        // the result is then formatted into txtVersion.
        String v = UserInfo.getInstance().getAppVersion();
        StringBuilder ver = new StringBuilder(v);
        String b = AppConfig.getInstance().getBuildVer();
        if (b.length() > 0) {
            ver.append('.').append(b);
        }
        versionText.setText(getResources().getString(R.string.txtVersion, ver.toString()));

        return view;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before the view is torn down, while the edit field is still
        // attached.
        TabUtils.hideKeyboard(getActivity(), feedbackEditText);
        super.onDestroyView();
    }

}
