/*
 * Removes the lock after checking the current password. A matching entry first calls the
 * activity's updateNotes, then clears the password in LockHelper and then in the activity. A wrong
 * entry shows a mismatch toast. The OK button stays disabled while the field is empty, and the
 * forget link hands control to the activity's forget-password layout. Views are bound in initUi
 * before initAction attaches listeners.
 */
package com.fenvaro.note2.lock.ui.fragment;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvaro.note2.lock.R;
import com.fenvaro.note2.lock.helper.LockHelper;
import com.fenvaro.note2.lock.ui.activity.LockActivity;

/**
 * 关闭加锁：密码验证的Fragment
 */
public class LockCloseFragment extends Fragment implements View.OnClickListener {
    public EditText mPasswordEd;
    public TextView mForgetPasswordTv;
    public Button mOkBtn;

    public LockActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Throws ClassCastException unless the host is a LockActivity.
        mActivity = (LockActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initUi(inflater, container);
        initAction();
        return rootView;
    }

    private View initUi(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_lock_close_layout, container, false);
        mPasswordEd = rootView.findViewById(R.id.fragment_lock_close_password1_ed);
        mOkBtn = rootView.findViewById(R.id.fragment_lock_close_ok);
        mForgetPasswordTv = rootView.findViewById(R.id.fragment_lock_close_forget_password);
        return rootView;
    }

    private void initAction() {
        mOkBtn.setOnClickListener(this);
        mForgetPasswordTv.setOnClickListener(this);
        mPasswordEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mPasswordEd.getText().toString();
                boolean flag = TextUtils.isEmpty(text);
                // Empty text gives bg_button and a disabled button; any single character gives
                // bg_button2 and enables the button.
                mOkBtn.setBackgroundResource(flag ? R.drawable.bg_button : R.drawable.bg_button2);
                mOkBtn.setEnabled(!flag);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_lock_close_ok) {
            handlerOk();
        } else if (id == R.id.fragment_lock_close_forget_password) {
            handlerForgetPassword();
        }
    }

    private void handlerOk() {
        String inputStr = mPasswordEd.getText().toString();
        // Returns on an empty entry without showing a toast; the watcher normally keeps the button
        // disabled in that case anyway.
        if (TextUtils.isEmpty(inputStr)) {
            return;
        }
        String password = LockHelper.getPassword();
        if (TextUtils.equals(password, inputStr)) {
            // updateNotes is called before either clearPassword call, so it runs while LockHelper
            // still holds the password.
            mActivity.updateNotes();
            LockHelper.clearPassword();
            mActivity.clearPassword();
        } else {
            Toast.makeText(mActivity, com.fenvaro.strings4note2.R.string.inconsistent_passwords, Toast.LENGTH_SHORT).show();
        }
    }

    public final void handlerForgetPassword() {
        mActivity.showForgetPasswordLayout();
    }

}
