/*
 * Lets a logged-in user change their password by posting the old and new values to a web service.
 * onCreateView wires up the layout. The change button checks that the new and confirmation fields
 * match and that a login id is stored in the "TIPSEE" preferences, then calls uploadAllData.
 * uploadAllData checks connectivity, shows a progress dialog and queues a Volley POST. That
 * request's getParams reads the same preferences and the text fields at send time, and its
 * listener parses the JSON reply into a toast. A separate link navigates to the backup fragment
 * through PubOperations.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class ChangePasswordFragment extends Fragment {

    LinearLayout ll,ll_notregistered;
    TextView msg_cont;
    EditText old_pw;
    EditText new_pw;
    EditText confirm_pw;
    TextView createAccount;
    /**
     * The POST body carries the fields built in getParams, not the query string after the trailing
     * "?".
     */
    private String UPLOAD_DATA_URL=ConstSetting.BASE_URL + "/tipsee/webservices/" +
            "change_password.php?";

    PubOperations pubops;
    ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.change_password, container, false);

        pubops = new PubOperations(getActivity(),getFragmentManager());
        progressDialog = new ProgressDialog(getActivity());

        old_pw = v.findViewById(R.id.old_pw);
        new_pw = v.findViewById(R.id.new_pw);
        confirm_pw = v.findViewById(R.id.confirm_new_pw);
        msg_cont = v.findViewById(R.id.message_cont);
        createAccount = v.findViewById(R.id.creatAccount);
        ll = v.findViewById(R.id.ll);
        ll_notregistered = v.findViewById(R.id.ll_notregistered);


        TextView t1 = (TextView) v.findViewById(R.id.back_to_login);
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pubops.gotofragment(new BackupDataWcaServer(), new String[0], new String[0], new String[0]
                        , new int[0]);
            }
        });

        // LOGIN STATUS
        SharedPreferences sp = getActivity().getSharedPreferences("TIPSEE",
                Context.MODE_PRIVATE);
        // Read once when the view is built and captured by the click listener, so a login made
        // while this view is open is not seen by the button until the view is recreated; an empty
        // value counts as not logged in.
        String login_id = sp.getString("login_response_id", "");
        String login_name = sp.getString("login_response_email", "");

        Button btn_change = (Button) v.findViewById(R.id.change_btn);
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the raw text before trimming, while getParams trims before sending:
                // "abc " against "abc" fails here, but "abc " in both fields passes and is sent as
                // "abc". Two empty fields also match.
                if(new_pw.getText().toString().equals(confirm_pw.getText().toString())){
                    if (!login_id.equalsIgnoreCase("")) {
                        uploadAllData();
                    }else{
                        Toast.makeText(getActivity(),"Please login first.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // The error appears on the new-password field, not the confirmation field.
                    new_pw.setError("New password did not match.");
                }
            }
        });

        return v;
    }


    /**
     * Returns false for null or empty input, since TextUtils.isEmpty covers both; otherwise
     * returns whether the whole string matches the platform email pattern.
     */
    public static final boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * When isNetworkAvailable returns false nothing is sent and no message is shown. Otherwise the
     * dialog is shown before the request is queued, and the success, default and error paths each
     * dismiss it if it is still showing.
     */
    private void uploadAllData() {
        // Showing the progressDialog

        if (isNetworkAvailable()) {

            progressDialog.setMessage("Processing ...");
            // Being cancelable lets the user close the dialog with back; nothing here ties that to
            // the queued request, so the request still runs.
            progressDialog.setCancelable(true);
            progressDialog.show();

            // Creating string request with post method.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_DATA_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String ServerResponse) {
                            try {
                                // A body that is not JSON, or that lacks a "result" key, throws
                                // JSONException, which is only printed.
                                JSONObject jsonObject = new JSONObject(ServerResponse);

                                Log.d("testres", String.valueOf(jsonObject));

                                // Only the exact lowercase string "success" takes the first
                                // branch; any other result shows the server's "message" or the
                                // fallback text.
                                switch (jsonObject.getString("result")) {
                                    case "success":
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // getString throws if "message" is missing, which lands in
                                        // the catch after the dialog was already dismissed, so no
                                        // toast appears.
                                        Toast.makeText(getActivity(),
                                                jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;


                                    default:
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(getActivity(),
                                                jsonObject.optString("message", "Password change failed."), Toast.LENGTH_SHORT).show();
                                        break;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // Network and HTTP errors only dismiss the dialog; no message is
                            // shown.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Creating Map String Params.
                    Map<String, String> params = new HashMap<String, String>();

                    // Adding All values to Params.
                    SharedPreferences sp = getActivity().getSharedPreferences("TIPSEE",
                            Context.MODE_PRIVATE);
                    // Read again here rather than reusing the captured value, because Volley calls
                    // getParams when it builds the request body, after the click.
                    String login_id = sp.getString("login_response_id", "");

                    // Both passwords are trimmed, so leading and trailing spaces never reach the
                    // server.
                    String oldpw = old_pw.getText().toString().trim();
                    String newpw = new_pw.getText().toString().trim();

                    params.put("user_id", login_id);
                    params.put("password", oldpw);
                    params.put("new_password", newpw);

                    return params;
                }
            };

            // Creating RequestQueue.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            // Adding the StringRequest object into requestQueue.
            requestQueue.add(stringRequest);
        }
    }
    /**
     * Looks only at the active network; a null NetworkInfo, as when no network is active, counts
     * as unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
