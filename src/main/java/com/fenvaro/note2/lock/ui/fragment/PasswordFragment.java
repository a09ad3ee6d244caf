/*
 * Sets or checks the lock password on one screen with two layouts, picked by the action string
 * passed to newInstance. With LOCK_STATE_ENCRYPT the user types a new password twice, and a match
 * hands it to the activity's showDecodeFragment. With any other action the user types the stored
 * password; a match opens the change-password fragment for LOCK_STATE_CHANGE_PASSWORD and calls
 * success() otherwise. A single TextWatcher serves all three fields and updates only the OK button
 * of the mode in use. The fragment must be built through newInstance, because init reads the
 * action from its arguments.
 */
package com.fenvaro.note2.lock.ui.fragment;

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

import com.fenvaro.note.editor.utils.KeyboardUtils;
import com.fenvaro.note2.lock.R;
import com.fenvaro.note2.lock.helper.LockHelper;
import com.fenvaro.note2.lock.ui.activity.LockActivity;

import java.util.Objects;

/**
 * 设置/验证密码的Fragment
 */
public class PasswordFragment extends Fragment implements View.OnClickListener {
    public EditText mEncryptPasswordEdit1;
    public EditText mEncryptPasswordEdit2;
    public Button mEncryptOkBtn;
    public ViewGroup mEncryptLayout;

    public EditText mDecodePasswordEdit;
    public TextView mDecodeForgetPasswordTv;
    public Button mDecodeOkBtn;
    public ViewGroup mDecodeLayout;

    public LockActivity mActivity;

    /**
     * Bundle key under which newInstance stores the action and init reads it back.
     */
    private static final String ACTION_KEY = "ACTION";
    /**
     * Decides the mode. It is compared case-insensitively, so "lock_state_encrypt" also selects
     * the encrypt layout.
     */
    public String mAction;

    public static PasswordFragment newInstance(String action) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACTION_KEY, action);
        // Arguments are kept when the fragment is recreated, so the action is restored without the
        // caller passing it again.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mActivity = (LockActivity) getActivity();
        Bundle bundle = getArguments();
        // getArguments() is null for a fragment not built by newInstance, which makes this line
        // throw. A missing key leaves mAction null, which selects the decode layout.
        mAction = bundle.getString(ACTION_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initUi(inflater, container);
        // updateLayout needs the views bound by initUi, so it must run after initUi.
        updateLayout();
        initAction();
        return rootView;
    }

    private View initUi(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_lock_password, container, false);

        mEncryptLayout = rootView.findViewById(R.id.fragment_lock_password_encrypt_layout);
        mEncryptPasswordEdit1 = mEncryptLayout.findViewById(R.id.fragment_lock_password_encrypt_layout_password1_ed);
        mEncryptPasswordEdit2 = mEncryptLayout.findViewById(R.id.fragment_lock_password_encrypt_layout_password2_ed);
        mEncryptOkBtn = mEncryptLayout.findViewById(R.id.fragment_lock_password_encrypt_layout_ok);

        mDecodeLayout = rootView.findViewById(R.id.fragment_lock_password_decode_layout);
        mDecodePasswordEdit = mDecodeLayout.findViewById(R.id.fragment_lock_password_decode_layout_password1_ed);
        mDecodeOkBtn = mDecodeLayout.findViewById(R.id.fragment_lock_password_decode_layout_ok);
        mDecodeForgetPasswordTv = mDecodeLayout.findViewById(R.id.fragment_lock_password_decode_layout_forget_password);
        mDecodeForgetPasswordTv.setPaintFlags(mDecodeForgetPasswordTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
        return rootView;
    }

    public void updateLayout() {
        // equalsIgnoreCase on the constant returns false for a null mAction, so a null or any
        // other action shows the decode layout.
        boolean isEncrypt = "LOCK_STATE_ENCRYPT".equalsIgnoreCase(mAction);
        mEncryptLayout.setVisibility(isEncrypt ? View.VISIBLE : View.GONE);
        mDecodeLayout.setVisibility(isEncrypt ? View.GONE : View.VISIBLE);
    }

    private void initAction() {
        mEncryptPasswordEdit1.addTextChangedListener(mTextWatcher);
        mEncryptPasswordEdit2.addTextChangedListener(mTextWatcher);
        mEncryptOkBtn.setOnClickListener(this);

        // The decode field shares the same watcher; afterTextChanged branches on mAction rather
        // than on which field was edited.
        mDecodePasswordEdit.addTextChangedListener(mTextWatcher);
        mDecodeOkBtn.setOnClickListener(this);
        mDecodeForgetPasswordTv.setOnClickListener(this);
    }

    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: in encrypt mode, "ab" with an empty second field leaves the encrypt OK
            // button disabled with bg_button; once both fields hold text it is enabled with
            // bg_button2. The decode button follows the same rule for its single field.
            if ("LOCK_STATE_ENCRYPT".equalsIgnoreCase(mAction)) {
                String text1 = mEncryptPasswordEdit1.getText().toString();
                String text2 = mEncryptPasswordEdit2.getText().toString();
                boolean flag = TextUtils.isEmpty(text1) || TextUtils.isEmpty(text2);
                if (flag) {
                    mEncryptOkBtn.setEnabled(false);
                    mEncryptOkBtn.setBackgroundResource(R.drawable.bg_button);
                } else {
                    mEncryptOkBtn.setEnabled(true);
                    mEncryptOkBtn.setBackgroundResource(R.drawable.bg_button2);
                }
            } else {
                String text3 = mDecodePasswordEdit.getText().toString();
                boolean flag = TextUtils.isEmpty(text3);
                if (flag) {
                    mDecodeOkBtn.setEnabled(false);
                    mDecodeOkBtn.setBackgroundResource(R.drawable.bg_button);
                } else {
                    mDecodeOkBtn.setEnabled(true);
                    mDecodeOkBtn.setBackgroundResource(R.drawable.bg_button2);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_lock_password_encrypt_layout_ok) {
            // When the entries match, both layouts are hidden, leaving the screen to whatever the
            // activity shows next.
            boolean matched = TextUtils.equals(mEncryptPasswordEdit1.getText().toString(), mEncryptPasswordEdit2.getText().toString());
            // matched is computed here so that the layouts are hidden only in the case where
            // handlerSavePassword passed the entry on to showDecodeFragment.
            handlerSavePassword();
            if (matched) {
                mEncryptLayout.setVisibility(View.GONE);
                mDecodeLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.fragment_lock_password_decode_layout_ok) {
            // The check is taken before handlerDecodePassword so the layouts are hidden only on a
            // correct password. They stay visible when the launching intent's action is
            // LOCK_STATE_DECODE.
            boolean verified = TextUtils.equals(LockHelper.getPassword(), mDecodePasswordEdit.getText().toString());
            handlerDecodePassword();
            if (verified && !Objects.equals(requireActivity().getIntent().getAction(), "LOCK_STATE_DECODE")) {
                mEncryptLayout.setVisibility(View.GONE);
                mDecodeLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.fragment_lock_password_decode_layout_forget_password) {
            // Reachable only from the decode layout, since the forget link lives inside it.
            mEncryptPasswordEdit2.clearFocus();
            mActivity.showForgetPasswordLayout();
            mEncryptLayout.setVisibility(View.GONE);
            mDecodeLayout.setVisibility(View.GONE);
        }
    }

    public final void handlerSavePassword() {
        String text1 = mEncryptPasswordEdit1.getText().toString();
        String text2 = mEncryptPasswordEdit2.getText().toString();
        if (TextUtils.equals(text1, text2)) {
            // The keyboard is hidden before the activity switches to the decode fragment, which
            // receives text1 as the new password.
            KeyboardUtils.hideKeyBoard(requireActivity());
            mActivity.showDecodeFragment(text1);
        } else {
            Toast.makeText(getActivity(), com.fenvaro.strings4note2.R.string.inconsistent_passwords, Toast.LENGTH_SHORT).show();
        }
    }

    public final void handlerDecodePassword() {
        String password = LockHelper.getPassword();
        // With no stored password there is nothing to compare against, so the click does nothing:
        // no toast and no navigation.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (TextUtils.equals(password, mDecodePasswordEdit.getText().toString())) {
            // After a correct entry the action decides the next step: LOCK_STATE_CHANGE_PASSWORD,
            // in any letter case, opens the change-password fragment, and every other action
            // reports success to the activity.
            if ("LOCK_STATE_CHANGE_PASSWORD".equalsIgnoreCase(mAction)) {
                mActivity.showChangePasswordFragment();
            } else {
                mActivity.success();
            }
        } else {
            Toast.makeText(mActivity, com.fenvaro.strings4note2.R.string.inconsistent_passwords, Toast.LENGTH_SHORT).show();
        }

    }

}
