/*
 * Collects an email address, checks its format, and POSTs it to the server's forgotten-password
 * endpoint through Volley. The JSON reply decides what happens next. A verified account goes back
 * to LoginFragment with a toast, an unverified one shows an explanatory message, and any other
 * result reveals the not-registered panel. Each navigation this fragment starts itself sets
 * skip_check first. This matters because onDestroyView, run whenever the view is torn down,
 * otherwise sends a new user back to login. The views and the progress dialog are kept in fields
 * so the network callbacks can update them.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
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

public class ForgotPasswordFragment extends Fragment{
    Context ctx;
    PubOperations pubops;
    EditText edt_email;
    TextView createAccount;
    ProgressDialog progressDialog;
    /**
     * The email is not put in this URL; it travels in the POST body supplied by getParams.
     */
    private String UPLOAD_DATA_URL=ConstSetting.BASE_URL + "/tipsee/webservices/forget_password.php?";
    LinearLayout ll_notregistered,ll;
    TextView resend_verification,msg_cont;
    /**
     * Set to true by every navigation this fragment starts (back to login, create account, resend
     * verification, verified success) so onDestroyView skips its forced redirect. If the view is
     * left any other way, the flag is still false and the redirect can fire.
     */
    Boolean skip_check=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.forgot_password,container,false);
        pubops = new PubOperations(getActivity(),getFragmentManager());
        // One dialog is created per view and reused for each request; every dismissal first checks
        // isShowing, so a dialog the user already cancelled is not dismissed twice.
        progressDialog=new ProgressDialog(getActivity());
        edt_email=(EditText)v.findViewById(R.id.email_address);
        msg_cont=(TextView)v.findViewById(R.id.message_cont);
        createAccount=(TextView)v.findViewById(R.id.creatAccount);
        ll=(LinearLayout)v.findViewById(R.id.ll);
        ll_notregistered=(LinearLayout)v.findViewById(R.id.ll_notregistered);
        resend_verification=(TextView)v.findViewById(R.id.resend_verification);
        TextView btn_back_to_login=(TextView)v.findViewById(R.id.back_to_login);
        // Stored so onDestroyView still has a Context for isNewUser and its Toast.
        ctx=getActivity();
        btn_back_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Must be set before navigating, because gotofragment replaces this fragment and
               // triggers onDestroyView.
               skip_check=true;
                // The four empty arrays pass no arguments to the new fragment.
                pubops.gotofragment(new LoginFragment(),new String[0],new String[0],new String[0],new int[0]);
            }
        });
        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip_check=true;
                pubops.gotofragment(new RegistrationFragment(),new String[0],new String[0],new String[0],new int[0]);
            }
        });
        resend_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip_check=true;
                pubops.gotofragment(new ResendVerificationFragment(),new String[0],new String[0],new String[0],new int[0]);
            }
        });
        Button btn_fpass=(Button)v.findViewById(R.id.forgot_btn);
        btn_fpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent for an invalid address; only the field's error indicator is
                // set.
                if(isValidEmail(edt_email.getText().toString())){
                    uploadAllData();
                }
                else{
                    edt_email.setError("Invalid Email");
                }
            }
        });
        return v;
    }
    /**
     * Returns false for null or empty text, otherwise requires the whole string to match the
     * platform EMAIL_ADDRESS pattern. The text is not trimmed before this check, so surrounding
     * spaces are tested as typed.
     */
    public final static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    private void uploadAllData() {
        // With no connected network the method returns silently: no dialog, no request, no
        // message.
        if(isNetworkAvailable()){
            progressDialog.setMessage("Processing ...");
            // Cancelable, so the user can dismiss the dialog with back while the request keeps
            // running and its callbacks still fire.
            progressDialog.setCancelable(true);
            progressDialog.show();
            StringRequest stringRequest=new StringRequest(Request.Method.POST, UPLOAD_DATA_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply must be a JSON object with a string "result". Non-JSON text or
                        // a missing key throws JSONException, which is only printed, so nothing on
                        // screen changes.
                        JSONObject jObj=new JSONObject(response);
                        Log.d("test",String.valueOf(jObj));
                        String cres=jObj.getString("result");
                        // Only the exact lowercase string "success" takes the first branch; every
                        // other value falls to default.
                        switch (cres){
                            case "success":
                                // The dialog is dismissed only while the activity exists and is
                                // not finishing, since its window belongs to that activity.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                               try{
                                   // A success reply is expected to carry data.is_verified.
                                   // Anything thrown while reading it or updating the UI is caught
                                   // and ignored, leaving the screen unchanged.
                                   JSONObject jobj_data = jObj.getJSONObject("data");
                                   String is_verified = jobj_data.getString("is_verified");
                                   // Compared case-insensitively with "1"; for example "0" or any
                                   // other value takes the unverified branch.
                                   if(is_verified.equalsIgnoreCase("1")){
                                       Toast.makeText(getActivity(), "An email has been sent with your account details.", Toast.LENGTH_SHORT).show();
                                       skip_check=true;
                                       pubops.gotofragment(new LoginFragment(),new String[0],new String[0],new String[0],new int[0]);
                                   }else{
                                       // Shows the container with the message and hides the
                                       // not-registered panel, so only the verification
                                       // instructions are visible.
                                       ll.setVisibility(View.VISIBLE);
                                       ll_notregistered.setVisibility(View.GONE);
                                       msg_cont.setVisibility(View.VISIBLE);
                                       msg_cont.setText("Sorry but your email address has not been verified.\nCheck for an email that was sent to you.\nIf you can't find it, check your spam folder, or contact us through the Feedback page in the app.\nFollow the instructions of the email to Validate your email address.\nAfter you Validate your email address, use the APP to login to the remote server.\nWrite down or save your password in a safe and secure place.\n");
                                   }

                               }catch(Exception e){

                               }


                                break;
                            default:
                                // Any non-success result is treated as an unregistered address.
                                // The UI work only runs when the fragment is still attached to an
                                // activity.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            // Shows the container and the not-registered panel,
                                            // which holds the create-account and
                                            // resend-verification links, and hides the message.
                                            msg_cont.setVisibility(View.GONE);
                                            ll.setVisibility(View.VISIBLE);
                                            ll_notregistered.setVisibility(View.VISIBLE);
                                        }
                                    });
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
                    // Network and HTTP errors close the dialog and show a generic toast, but only
                    // while the activity is alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), "Unable to process request. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("email",edt_email.getText().toString().trim());
                    return params;
                }
            };
            // A new queue is created for each submission, using the activity as its context.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Redirects only when pubops reports a new user, this fragment did not start the
        // navigation itself, and the activity is still running. The redirect uses
        // customgotofragment rather than gotofragment.
        if(pubops.isNewUser(ctx)&&!skip_check&&getActivity() != null && !getActivity().isFinishing()){
            Toast.makeText(ctx,"Make sure to login before using Tipsee",Toast.LENGTH_LONG).show();
            pubops.customgotofragment(new LoginFragment(),new String[0],new String[0],new String[0],new int[0]);
        }
    }
    public boolean isNetworkAvailable() {
        // Needs an attached activity; here it is only called from the submit click handler. No
        // active network and a network that is not connected both count as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
