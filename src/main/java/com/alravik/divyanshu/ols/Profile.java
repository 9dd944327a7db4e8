/*
 * Fragment that shows the signed-in user's name and picture from SessionManager, with actions to
 * edit the profile, open feedback in a browser, log out and deactivate the account. Editing opens
 * EdiProfileActivity with request code 123, and onActivityResult reloads the name and picture from
 * the session when it gets RESULT_OK. Logout and deactivation each go through a non-cancelable
 * yes/no dialog. Both end by clearing the session, opening LogRegActivity and finishing the host
 * activity, and deactivation does so only after the server reports status 1.
 */
package com.alravik.divyanshu.ols;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alravik.divyanshu.ols.Activity.EdiProfileActivity;
import com.alravik.divyanshu.ols.Activity.LogRegActivity;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class Profile extends Fragment {
SessionManager sessionManager;
    TextView logout,feedback,deact;
    ImageView edit;
    CircleImageView pro;
    TextView name;
    /**
     * Both arguments are ignored; it returns a new fragment with no arguments bundle.
     */
    public static Profile newInstance(String param1, String param2) {
        Profile fragment = new Profile();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        sessionManager = new SessionManager(getActivity());
        logout = (TextView) view.findViewById(R.id.logout);
        feedback = (TextView) view.findViewById(R.id.feedback);
        pro = (CircleImageView) view.findViewById(R.id.profile);
        name = (TextView) view.findViewById(R.id.proName);
        deact = (TextView) view.findViewById(R.id.deact);
        edit = (ImageView) view.findViewById(R.id.edit_prof);
        // The stored image name is appended to UPLOAD_URL; if loading fails, Picasso shows the
        // bundled user drawable.
        Picasso.with(getActivity()).load(Server.UPLOAD_URL + sessionManager.getString("image")).error(R.drawable.user).into(pro);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/feedback"));
                startActivity(browserIntent);
            }
        });
        // Shows the name saved in the session, uppercased.
        name.setText("" + sessionManager.getString("user_name").toUpperCase());
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog("Are you sure, Do you want to logout?", "Yes", "No");
            }
        });
        pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EdiProfileActivity.class);
                // Request code 123 must match the check in onActivityResult, or the refresh there
                // does not run.
                startActivityForResult(intent, 123);
            }
        });
        deact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialogDeact("Do you want to Deactivate your account?", "Yes", "No");
            }
        });
        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return refreshes the view, and the new values are read from the
        // session, never from data.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                name.setText("" + sessionManager.getString("user_name").toUpperCase());
                Picasso.with(getActivity()).load(Server.UPLOAD_URL + sessionManager.getString("image")).error(R.drawable.user).into(pro);
            }
        }
    }
    public void showMessageDialog(String msg, String yes, String no) {
        final Dialog dialog = new Dialog(getActivity());
        // The title feature must be requested before setContentView, which the framework enforces
        // by throwing.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do nothing, so only Yes or No can close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.message_dialog_yes_no);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txt = (TextView) dialog.findViewById(R.id.msg_diag_message);
        txt.setText(msg);
        Button b = (Button) dialog.findViewById(R.id.msg_diag_yes_button);
        b.setText(yes);
        ((Button) dialog.findViewById(R.id.msg_diag_no_button)).setText(no);
        dialog.findViewById(R.id.msg_diag_yes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared before LogRegActivity opens, and finishing the host
                // activity keeps back navigation from returning to signed-in screens.
                sessionManager.clear();
                Intent intent = new Intent(getActivity(), LogRegActivity.class);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.msg_diag_no_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Uses the same layout and setup as showMessageDialog, except that Yes closes the dialog first
     * and then hands off to deactivate().
     */
    public void showMessageDialogDeact(String msg, String yes, String no) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.message_dialog_yes_no);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txt = (TextView) dialog.findViewById(R.id.msg_diag_message);
        txt.setText(msg);
        Button b = (Button) dialog.findViewById(R.id.msg_diag_yes_button);
        b.setText(yes);
        ((Button) dialog.findViewById(R.id.msg_diag_no_button)).setText(no);
        dialog.findViewById(R.id.msg_diag_yes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deactivate();
            }
        });
        dialog.findViewById(R.id.msg_diag_no_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Posts the phone and user_id from the session as JSON; the non-cancelable progress dialog is
     * dismissed when any response arrives.
     */
    private void deactivate() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        try {
            progressDialog.show();
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", "" + sessionManager.getString("phone"));
            jsonObject.put("user_id", "" + sessionManager.getString("user_id"));
            Server.fetchPost(getActivity(), Server.URL + "user_account_deactived.php", jsonObject, "", new Server.OnResponseListener() {
                @Override
                public void onJSONResponse(Response response, String code) {
                    try {
                        progressDialog.dismiss();
                        // Only status "1" signs the user out; any other status just closes the
                        // progress dialog and shows no message.
                        if (response.data.getString("status").equalsIgnoreCase("1")) {
                            // A toast, since this screen closes at once.
                            Toast.makeText(getActivity().getApplicationContext(), "Your Account has been Successfully Deactivated.", Toast.LENGTH_SHORT).show();
                            sessionManager.clear();
                            Intent intent = new Intent(getActivity(), LogRegActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Errors from building the JSON or starting the request are only printed.
            e.printStackTrace();
        }
    }

}
