/*
 * Collects an email, a password and its confirmation, checks them locally, then POSTs the email
 * and password with Volley and shows the server's message. A JSON reply whose "result" is
 * "success" leads to LoginFragment through gotoLogin, which passes on a "subscribe_user" argument
 * when one was given. skip_check marks a deliberate move to login; if the view is destroyed
 * without it and PubOperations reports a new user, onDestroyView pushes LoginFragment itself. The
 * host activity is cast to MainActivity to hide the calendar navigator, so it must be one.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obmevo.tipsee.utils.ConstSetting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an account on the TipSee server (register.php, beside login.php) and then
 * sends the user on to LoginFragment.
 */
public class RegistrationFragment extends Fragment {

    EditText edt_email, edt_password, edt_confirm_password;
    Button btn_register;
    TextView txt_back_to_login, showPassword;
    PubOperations pubops;
    ProgressDialog progressDialog;
    Context ctx;
    Bundle bdl;
    /**
     * Set before each deliberate move to LoginFragment, so onDestroyView does not push a second
     * one.
     */
    Boolean skip_check = false;
    Boolean passwordDisplay = false;

    /**
     * The fields travel in the POST body built from getParams, not in this URL's query.
     */
    private String REGISTER_DATA_URL = ConstSetting.BASE_URL + "/tipsee/webservices/register.php?";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_fragment, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        progressDialog = new ProgressDialog(getActivity());
        ctx = getActivity();
        bdl = getArguments();

        edt_email = (EditText) view.findViewById(R.id.reg_email);
        edt_password = (EditText) view.findViewById(R.id.reg_password);
        edt_confirm_password = (EditText) view.findViewById(R.id.reg_confirm_password);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        txt_back_to_login = (TextView) view.findViewById(R.id.reg_back_to_login);
        showPassword = (TextView) view.findViewById(R.id.reg_show_password);

        ((MainActivity) getActivity()).hideCalendarNavigator();

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles both password fields together: a PasswordTransformationMethod masks the
                // characters, and a null method shows them as typed.
                if (passwordDisplay) {
                    edt_password.setTransformationMethod(new PasswordTransformationMethod());
                    edt_confirm_password.setTransformationMethod(new PasswordTransformationMethod());
                    showPassword.setText("Show password");
                    passwordDisplay = false;
                } else {
                    edt_password.setTransformationMethod(null);
                    edt_confirm_password.setTransformationMethod(null);
                    showPassword.setText("Hide password");
                    passwordDisplay = true;
                }
            }
        });

        txt_back_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip_check = true;
                gotoLogin();
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is trimmed here and in getParams, so leading or trailing spaces are
                // neither counted nor sent.
                String password = edt_password.getText().toString().trim();
                // Checks run in order and stop at the first failure, so one error shows at a time;
                // passwords of 6 to 20 characters pass, so "abcde" (5) fails the first length test
                // and a 21-character one fails the second.
                if (!isValidEmail(edt_email.getText().toString().trim())) {
                    edt_email.setError("Invalid Email");
                } else if (password.equalsIgnoreCase("") || password.length() <= 5) {
                    edt_password.setError("Password should be at least 6 characters");
                } else if (password.length() > 20) {
                    edt_password.setError("Password should be less than 20 characters");
                } else if (!password.equals(edt_confirm_password.getText().toString().trim())) {
                    edt_confirm_password.setError("Passwords did not match");
                } else {
                    registerAccount();
                }
            }
        });

        return view;
    }

    /**
     * TextUtils.isEmpty rejects null and "" before the platform email pattern is applied.
     */
    public static final boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /* LoginFragment reads "subscribe_user" from its arguments; pass it on when we got it */
    void gotoLogin() {
        // Without an argument Bundle, or without the key, LoginFragment gets empty key and value
        // arrays.
        if (bdl != null && bdl.containsKey("subscribe_user")) {
            pubops.gotofragment(new LoginFragment(), new String[]{"subscribe_user"}, new String[]{bdl.getString("subscribe_user")}, new String[]{}, new int[]{});
        } else {
            pubops.gotofragment(new LoginFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
        }
    }

    private void registerAccount() {
        // Checked before the dialog appears, so an offline tap only shows a toast and sends
        // nothing.
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.setMessage("Creating your account ...");
        // The user can close the dialog, but that does not cancel the request; its callbacks still
        // run.
        progressDialog.setCancelable(true);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_DATA_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismiss first, then stop if the activity is gone or finishing, because
                        // toasts and fragment changes need a live activity.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("test register", String.valueOf(jsonObject));
                            // optString with a default keeps a missing "message" from throwing; a
                            // missing "result" does throw and ends in the catch.
                            String message = jsonObject.optString("message", "");
                            // Any result other than "success" counts as a failure and shows the
                            // server's message, or a default one if it is empty.
                            switch (jsonObject.getString("result")) {
                                case "success":
                                    if (message.equalsIgnoreCase("")) {
                                        message = "Your account has been created. Check your email to verify it, then login.";
                                    }
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                    skip_check = true;
                                    gotoLogin();
                                    break;
                                default:
                                    if (message.equalsIgnoreCase("")) {
                                        message = "Registration failed. Please try again.";
                                    }
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or has no "result", is reported with the
                            // same toast as a network error.
                            Toast.makeText(getActivity(), "Server timed out", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (getActivity() != null && !getActivity().isFinishing())
                            Toast.makeText(getActivity(), "Server timed out", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Volley calls getParams when it builds the body, so the fields are read at send time,
            // after validation.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", edt_email.getText().toString().trim());
                params.put("password", edt_password.getText().toString().trim());
                return params;
            }
        };
        // Each registration attempt creates a new request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Runs on every view teardown, including when another fragment replaces this one; only a
        // new user leaving without skip_check set is sent back to LoginFragment.
        if (pubops.isNewUser(ctx) && !skip_check) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(ctx, "Make sure to login before using Tipsee", Toast.LENGTH_LONG).show();
                pubops.customgotofragment(new LoginFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        }
    }

    /**
     * A null ConnectivityManager, or no active network, counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            return nwInfo != null && nwInfo.isConnected();
        }
        return false;
    }
}
