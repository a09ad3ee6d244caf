/*
 * Shows one of two password screens for a lock feature, chosen in onCreate from
 * LockHelper.hasCallOnLock(): an open layout where typing the stored lock password switches the
 * feature on, or a verify layout where typing it launches the main-page action and closes the
 * activity. onCreateView runs updateLayout, which binds the password field, OK button and forget
 * link from whichever layout is visible. Only after that does initAction attach listeners to those
 * views, so this order must hold. A wrong password in either mode shows a mismatch toast, and the
 * forget link hands control to the host activity.
 */
package com.fenvaro.note2.lock.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenvaro.note2.lock.R;
import com.fenvaro.note2.lock.helper.LockHelper;
import com.fenvaro.note2.lock.ui.activity.LockActivity;

public class LockCallOnFragment extends Fragment implements View.OnClickListener {
    public EditText mPasswordEdit;
    public TextView mForgetPasswordTv;
    public Button mOkBtn;
    public ViewGroup mOpenLay;
    public ViewGroup mVerifyLay;

    public LockActivity mActivity;

    /**
     * Read once in onCreate; it decides which layout updateLayout shows and which branch handlerOk
     * takes, and it is not refreshed after the feature is switched on here.
     */
    public boolean mHasCallOnLock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        mHasCallOnLock = LockHelper.hasCallOnLock();
    }

    private void init() {
        // The host must be a LockActivity; any other activity makes this cast throw a
        // ClassCastException.
        mActivity = (LockActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initUi(inflater, container);
        initAction();
        return rootView;
    }

    private View initUi(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_lock_call_on_layout, container, false);
        mOpenLay = rootView.findViewById(R.id.fragment_lock_call_on_open_layout);
        mVerifyLay = rootView.findViewById(R.id.fragment_lock_call_on_verification_layout);
        updateLayout();
        return rootView;
    }

    public void updateLayout() {
        mOpenLay.setVisibility(mHasCallOnLock ? View.GONE : View.VISIBLE);
        mVerifyLay.setVisibility(!mHasCallOnLock ? View.GONE : View.VISIBLE);
        // Lets the activity match its action bar to the mode being shown.
        mActivity.updateCallOnActionBar(mHasCallOnLock);
        // Both layouts use the same child IDs, so the fields are looked up inside the visible
        // layout only; searching the whole root could pick up the hidden layout's views instead.
        View childView = mHasCallOnLock ? mVerifyLay : mOpenLay;
        mPasswordEdit = childView.findViewById(R.id.fragment_lock_call_on_password1_ed);
        mOkBtn = childView.findViewById(R.id.fragment_lock_call_on_ok);
        mForgetPasswordTv = childView.findViewById(R.id.fragment_lock_call_on_forget_password);
        mForgetPasswordTv.setPaintFlags(mForgetPasswordTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
    }

    private void initAction() {
        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mPasswordEdit.getText().toString();
                boolean flag = TextUtils.isEmpty(text);
                // Example: an empty field disables OK with the bg_button background; typing one
                // character enables it with bg_button2.
                mOkBtn.setEnabled(!flag);
                mOkBtn.setBackgroundResource(flag ? R.drawable.bg_button : R.drawable.bg_button2);
            }
        });
        mOkBtn.setOnClickListener(this);
        mForgetPasswordTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_lock_call_on_ok) {
            handlerOk();
        } else if (id == R.id.fragment_lock_call_on_forget_password) {
            // Both layouts are hidden before the activity shows its forget-password layout, so
            // neither password form of this fragment stays visible.
            mOpenLay.setVisibility(View.GONE);
            mVerifyLay.setVisibility(View.GONE);
            handlerForget();
        }
    }

    public final void handlerOk() {
        String password = mPasswordEdit.getText().toString();
        // Verify mode with the right password forwards to the main page. With the flag set and a
        // wrong password, the next check also fails, so control falls through to the toast.
        if (mHasCallOnLock && TextUtils.equals(password, LockHelper.getPassword())) {
            Intent intent = new Intent("com.fenvaro.note2.action.MAIN_PAGE");
            // A note_id extra on the launching intent is forwarded as a Long, so 42 becomes 42L;
            // without it an empty callOn extra is sent instead. The 0L default is never used
            // because hasExtra is checked first.
            if (mActivity.getIntent().hasExtra("note_id")) {
                intent.putExtra("note_id", Long.valueOf(mActivity.getIntent().getLongExtra("note_id", 0L)));
            } else {
                intent.putExtra("callOn", "");
            }
            startActivity(intent);
            // Finishing the activity means Back from the main page does not return to this screen.
            mActivity.finish();
        } else if (TextUtils.equals(password, LockHelper.getPassword())) {
            LockHelper.openCallOnPassword();
            Toast.makeText(mActivity, "访问密码开启成功", Toast.LENGTH_SHORT).show();
            mActivity.success();
        } else {
            Toast.makeText(mActivity, com.fenvaro.strings4note2.R.string.inconsistent_passwords, Toast.LENGTH_SHORT).show();
        }
    }

    public final void handlerForget() {
        mActivity.showForgetPasswordLayout();
    }

}
