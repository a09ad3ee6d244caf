/*
 * Runs in one of two modes, chosen by the action argument. In "LOCK_STATE_ENCRYPT" mode the user
 * enters a question and an answer typed twice, which are saved with the password passed in. In any
 * other mode the saved question is shown and the typed answer is checked against the saved one. A
 * shared text watcher enables each mode's OK button once its fields are filled; the host must be a
 * LockActivity, which gets success() after saving and updateNotes() after a correct answer.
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

import androidx.fragment.app.Fragment;

import com.fenvaro.note2.lock.R;
import com.fenvaro.note2.lock.helper.LockHelper;
import com.fenvaro.note2.lock.ui.activity.LockActivity;

public class ForgetPasswordFragment extends Fragment implements View.OnClickListener {

    public LockActivity mActivity;
    public String mAction;
    public String mPassword;

    public ViewGroup mEncryptLayout;
    public EditText mEncryptPasswordEdit1;
    public EditText mEncryptPasswordEdit2;
    public EditText mEncryptPasswordEdit3;
    public Button mEncryptOkBtn;

    public ViewGroup mDecodeLayout;
    public TextView mDecodeEncryptTitleTv;
    public EditText mDecodeEncryptEdit;
    public Button mDecodeEncryptOkBtn;

    /**
     * init reads these values back in onCreate under the same "action" and "password" keys, so the
     * key strings on both sides must match.
     */
    public static ForgetPasswordFragment newInstance(String mAction, String mPassword) {

        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("action",mAction);
        args.putString("password",mPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        Bundle args = getArguments();
        // The cast requires the hosting activity to be a LockActivity, whose methods onClick and
        // handlerEncrypt call.
        mActivity = (LockActivity) getActivity();
        mAction = args.getString("action");
        mPassword = args.getString("password");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // updateLayout and initAction use the view fields that initUi assigns, so initUi must run
        // first.
        View view = initUi(inflater,container);
        updateLayout();
        initAction();
        return view;
    }

    public final View initUi(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_lock_forget,container,false);
        mEncryptLayout = view.findViewById(R.id.fragment_lock_forget_encrypt_layout);
        mEncryptPasswordEdit1 = mEncryptLayout.findViewById(R.id.fragment_lock_forget_encrypt_layout_password1_ed);
        mEncryptPasswordEdit2 = mEncryptLayout.findViewById(R.id.fragment_lock_forget_encrypt_layout_password2_ed);
        mEncryptPasswordEdit3 = mEncryptLayout.findViewById(R.id.fragment_lock_forget_encrypt_layout_password3_ed);
        mEncryptOkBtn = mEncryptLayout.findViewById(R.id.fragment_lock_forget_encrypt_layout_ok);
        mDecodeLayout = view.findViewById(R.id.fragment_lock_forget_decode_layout);
        mDecodeEncryptTitleTv = mDecodeLayout.findViewById(R.id.fragment_lock_forget_decode_layout_encrypt_title_tv);
        mDecodeEncryptEdit = mDecodeLayout.findViewById(R.id.fragment_lock_forget_decode_layout_password1_ed);
        mDecodeEncryptOkBtn = mDecodeLayout.findViewById(R.id.fragment_lock_forget_decode_layout_ok);
        return view;
    }

    private void updateLayout(){
        // The comparison ignores case, so "lock_state_encrypt" also selects encrypt mode, while a
        // null action selects decode mode.
        boolean encryptState = "LOCK_STATE_ENCRYPT".equalsIgnoreCase(mAction);
        if(!encryptState) {
            // Only decode mode needs the saved question title and focus on the answer field.
            decodeLayout();
        }
        mEncryptLayout.setVisibility(encryptState?View.VISIBLE:View.GONE);
        mDecodeLayout.setVisibility(encryptState?View.GONE:View.VISIBLE);
    }

    public final void decodeLayout(){
        mDecodeEncryptEdit.requestFocus();
        String title = LockHelper.getEncryptTitle();
        mDecodeEncryptTitleTv.setText(title);
    }

    public final void initAction(){
        mEncryptPasswordEdit1.addTextChangedListener(mTextWatcher);
        mEncryptPasswordEdit2.addTextChangedListener(mTextWatcher);
        mEncryptPasswordEdit3.addTextChangedListener(mTextWatcher);
        mEncryptOkBtn.setOnClickListener(this);
        mDecodeEncryptEdit.addTextChangedListener(mTextWatcher);
        mDecodeEncryptOkBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.fragment_lock_forget_encrypt_layout_ok){
            handlerEncrypt();
        }else if(id == R.id.fragment_lock_forget_decode_layout_ok){
            // If no answer is saved the click does nothing. Otherwise an exact, case-sensitive
            // match calls updateNotes, and a mismatch shows a toast.
            String encrypt = LockHelper.getEncrypt();
            String data = mDecodeEncryptEdit.getText().toString();
            if(TextUtils.isEmpty(encrypt)){
                return;
            }
            if(TextUtils.equals(encrypt,data)){
                mActivity.updateNotes();
            }else{
                Toast.makeText(mActivity,com.fenvaro.strings4note2.R.string.inconsistent_passwords,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Field 1 holds the question and fields 2 and 3 the answer and its repeat. An empty question
     * returns with no message, and differing answers show a toast. When both checks pass, the
     * question, the password from the arguments and the answer are saved, then success is called.
     */
    public final void handlerEncrypt(){
        String encrypt1 = mEncryptPasswordEdit1.getText().toString();
        if(TextUtils.isEmpty(encrypt1)){
            return;
        }
        String encrypt2 = mEncryptPasswordEdit2.getText().toString();
        String encrypt3 = mEncryptPasswordEdit3.getText().toString();
        if(!TextUtils.equals(encrypt2,encrypt3)){
            Toast.makeText(mActivity,com.fenvaro.strings4note2.R.string.inconsistent_answers,Toast.LENGTH_SHORT).show();
            return;
        }
        // The question goes into savePassword's title slot and the answer into its encrypt slot;
        // the password argument is saved as the lock password.
        LockHelper.savePassword(mActivity,encrypt1,mPassword,encrypt2);
        mActivity.success();
    }

    /**
     * One watcher serves all four fields and rechecks the whole current mode on every edit,
     * whichever field changed; for example, typing in field 2 while field 1 is empty keeps the
     * encrypt button disabled.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if("LOCK_STATE_ENCRYPT".equalsIgnoreCase(mAction)){
                String encrypt1 = mEncryptPasswordEdit1.getText().toString();
                String encrypt2 = mEncryptPasswordEdit2.getText().toString();
                String encrypt3 = mEncryptPasswordEdit3.getText().toString();
                // All three fields must be non-empty; bg_button2 marks the enabled state and
                // bg_button the disabled one.
                if(!TextUtils.isEmpty(encrypt1) && !TextUtils.isEmpty(encrypt2) && !TextUtils.isEmpty(encrypt3)){
                    mEncryptOkBtn.setEnabled(true);
                    mEncryptOkBtn.setBackgroundResource(R.drawable.bg_button2);
                }else{
                    mEncryptOkBtn.setEnabled(false);
                    mEncryptOkBtn.setBackgroundResource(R.drawable.bg_button);
                }
            }else{
                String encrypt = mDecodeEncryptEdit.getText().toString();
                if(!TextUtils.isEmpty(encrypt)){
                   mDecodeEncryptOkBtn.setEnabled(true);
                   mDecodeEncryptOkBtn.setBackgroundResource(R.drawable.bg_button2);
                }else{
                    mDecodeEncryptOkBtn.setEnabled(false);
                    mDecodeEncryptOkBtn.setBackgroundResource(R.drawable.bg_button);
                }
            }
        }
    };


}
