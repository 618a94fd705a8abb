/*
 * Lets a user ask the server to resend the account verification email. The button first checks the
 * typed address, and only a well-formed address with a connected network is sent through Volley as
 * a form-encoded POST. The reply's JSON result and message fields decide which toast is shown, and
 * each reply branch closes the progress dialog that was opened before the request. The two
 * navigation links set skip_check before switching fragments, and onDestroyView reads that flag to
 * decide whether to send a new user back to login with a reminder.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obmevo.tipsee.utils.ConstSetting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendVerificationFragment extends Fragment {

    EditText edt_email;
    TextView msg_cont, createAccount;
    LinearLayout ll, ll_notregistered;
    ProgressDialog progressDialog;
    PubOperations pubops;
    /**
     * The trailing question mark stays on the URL as written. The email travels in the POST body
     * built by getParams, not in the query string.
     */
    private String RESEND_DATA_URL = ConstSetting.BASE_URL + "/tipsee/webservices/resend_email_verification.php?";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.resend_verification, container, false);
        // Fragment navigation goes through this helper using the activity's fragment manager.
        // onDestroyView also uses it to check whether the user is new.
        pubops = new PubOperations(getActivity(), getFragmentManager());
        // One dialog is reused for every resend attempt. uploadAllData shows it, and the response
        // or error listener closes it.
        progressDialog = new ProgressDialog(getActivity());

        edt_email = itemView.findViewById(R.id.email_address);
        msg_cont = itemView.findViewById(R.id.message_cont);
        createAccount = itemView.findViewById(R.id.creatAccount);
        ll = itemView.findViewById(R.id.ll);
        ll_notregistered = itemView.findViewById(R.id.ll_notregistered);

        // Stored so onDestroyView has a Context for isNewUser and the reminder toast.
        ctx = getActivity();
        TextView back_to_login = itemView.findViewById(R.id.back_to_login);
        back_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this exit as a chosen destination, so onDestroyView skips its login
                // reminder and redirect.
                skip_check = true;
                pubops.gotofragment(new LoginFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });
        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip_check = true;
                pubops.gotofragment(new RegistrationFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });
        Button btnAccnt = itemView.findViewById(R.id.resend_verification);
        btnAccnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for checking EmailValidation
                if (isValidEmail(edt_email.getText().toString())){
                    uploadAllData();
                }else {
                    // An address that fails validation never reaches the network; the error
                    // appears on the field instead.
                    edt_email.setError("Invalid Email");
                }
            }
        });
        return itemView;
    }

    public static final boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns silently when no connected network is found. Otherwise it shows the dialog and
     * queues the request; Volley calls the listeners later on the main thread.
     */
    private void uploadAllData() {
        // check conection
        if (isNetworkAvailable()) {
            progressDialog.setMessage("Resending verification...");
            // Cancelable, so the user can close the dialog with back; closing it does not cancel
            // the queued request.
            progressDialog.setCancelable(true);
            progressDialog.show();

            StringRequest request = new StringRequest(Request.Method.POST, RESEND_DATA_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonRootObject = new JSONObject(response);
                        // Both keys are read before the switch, so a reply missing either one goes
                        // straight to the JSONException catch.
                        String operation = jsonRootObject.getString("result");
                        String message = jsonRootObject.getString("message");
                        // Only the exact result "success" gets the fixed long toast. Any other
                        // value shows the server's own message as a short toast.
                        switch (operation) {
                            case "success":
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Skips the toast if the activity is gone or finishing by the time
                                // the reply arrives.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Toast.makeText(getActivity(), "Email verification has been resent. Make sure to check your Junk/Spam Folders within 24 hours.", Toast.LENGTH_LONG).show();
                                }
                                break;
                            default:
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error only the dialog is closed; no message is shown to
                    // the user.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                // Volley calls this while building the body, so the field is read at send time and
                // sent trimmed as the single pair email=<address>.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // get values fromEditTexts and pass to the params
                    params.put("email", edt_email.getText().toString().trim());
                    // Return the parameters
                    return params;
                }
            };
            // Each tap creates a new request queue bound to the activity.
            Volley.newRequestQueue(getActivity()).add(request);
        }
    }

    Context ctx;
    /**
     * Stays false unless one of the two links was tapped. onDestroyView then treats the teardown
     * as leaving without choosing a destination.
     */
    Boolean skip_check = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reminder and the redirect to LoginFragment happen only for a user PubOperations
        // reports as new, and only when neither link set skip_check.
        if (pubops.isNewUser(ctx)) {
            if (!skip_check && getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(ctx, "Make sure to login before using Tipsee", Toast.LENGTH_LONG).show();
                pubops.customgotofragment(new LoginFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        }
    }

    /**
     * Returns true only when an active network exists and is connected. A null from
     * getActiveNetworkInfo means there is no network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
