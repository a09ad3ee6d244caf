/*
 * Lets the user set a new lock password by typing it twice. One shared TextWatcher enables the OK
 * button only while both fields hold text. When both entries are equal, a click saves the first
 * entry through LockHelper.changePassword and calls the activity's success(); otherwise it shows a
 * mismatch toast. Views are bound in initUi before initAction attaches listeners, and the host is
 * cast to LockActivity in onCreate.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvaro.note2.lock.R;
import com.fenvaro.note2.lock.helper.LockHelper;
import com.fenvaro.note2.lock.ui.activity.LockActivity;

/**
 * 修改密码的Fragment
 */
public class LockChangeFragment extends Fragment implements View.OnClickListener {
    public EditText mPasswordEdit1;
    public EditText mPasswordEdit2;
    public Button mOkBtn;

    public LockActivity mActivity;

    /**
     * One instance is attached to both fields, so an edit in either field re-checks both of them.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text1 = mPasswordEdit1.getText().toString();
            String text2 = mPasswordEdit2.getText().toString();
            // Example: "1234" with an empty second field gives flag true, so OK is disabled with
            // the bg_button background.
            boolean flag = TextUtils.isEmpty(text1) || TextUtils.isEmpty(text2);
            mOkBtn.setEnabled(!flag);
            mOkBtn.setBackgroundResource(flag ? R.drawable.bg_button : R.drawable.bg_button2);
        }
    };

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
        View rootView = inflater.inflate(R.layout.fragment_lock_change_layout, container, false);
        mPasswordEdit1 = rootView.findViewById(R.id.fragment_lock_change_password1_ed);
        mPasswordEdit2 = rootView.findViewById(R.id.fragment_lock_change_password2_ed);
        mOkBtn = rootView.findViewById(R.id.fragment_lock_change_ok);
        return rootView;
    }

    private void initAction() {
        mPasswordEdit1.addTextChangedListener(mTextWatcher);
        mPasswordEdit2.addTextChangedListener(mTextWatcher);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text1 = mPasswordEdit1.getText().toString();
        String text2 = mPasswordEdit2.getText().toString();
        // Only equality is checked; there is no length or format rule here. The disabled button
        // keeps empty entries from reaching this point.
        if (TextUtils.equals(text1, text2)) {
            // text1 is saved because it equals text2 at this point.
            LockHelper.changePassword(text1);
            mActivity.success();
        } else {
            Toast.makeText(mActivity, com.fenvaro.strings4note2.R.string.inconsistent_passwords, Toast.LENGTH_SHORT).show();
        }
    }

}
