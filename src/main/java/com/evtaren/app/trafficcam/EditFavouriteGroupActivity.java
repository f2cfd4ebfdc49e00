/*
 * Lets the user rename or delete the favourite group passed in the launching intent. On success it
 * returns RESULT_OK with a message under OUT_MESSAGE. onCreate reads the group, prefills the name
 * field and wires the cancel, rename and delete buttons. Rename checks the name before
 * FavCameraManager applies it, and delete first asks for confirmation. Cancel finishes without
 * setting a result, so the caller gets the default RESULT_CANCELED.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

/**
 * activity used to rename or delete a <code>FavGroup</code>
 */
public class EditFavouriteGroupActivity extends AppCompatActivity {

    public RelativeLayout mainLayout;
    public EditText groupNameEditText;
    public TextInputLayout groupNameInputLayout;

    public FavCameraManager favCameraManager;

    public FavGroup group;

    /**
     * Extras key under which the caller passes the FavGroup parcelable.
     */
    public static final String PARAM_GROUP = "g";
    /** message to return */
    public static final String OUT_MESSAGE = "m";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the inflated layout uses
        // it.
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_group);

        setTitle(getString(R.string.edit_group_title));
        initSupportToolbar();

        // The group must be read before the views are filled, because the name field is prefilled
        // from it.
        readGroupFromIntent();

        favCameraManager = new FavCameraManager();

        mainLayout = findViewById(R.id.mainLayout);
        groupNameEditText = findViewById(R.id.fav_group_text);
        // The group is null when the intent carried no extra; the field is then left empty.
        if (group != null && group.name != null) {
            groupNameEditText.setText(group.name);
            // Puts the cursor at the end of the prefilled name.
            groupNameEditText.setSelection(groupNameEditText.getText().length());
        }

        groupNameInputLayout = findViewById(R.id.group_name_input_layout);

        setupClickListeners();
    }

    public final void showDeleteConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete));
        builder.setMessage(getString(R.string.warn_delete_group))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.yes), (d, res) -> {
                    deleteGroup();
                })
                .setNegativeButton(getString(android.R.string.cancel), (d, res) -> {
                    d.cancel();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Removes the group through FavCameraManager, then hands the deleted message back to the
     * caller and closes.
     */
    public final void deleteGroup() {
        favCameraManager.deleteFavouriteGroup(group);

        Intent intent = new Intent();
        intent.putExtra(OUT_MESSAGE, getString(R.string.msg_group_deleted));
        setResult(RESULT_OK, intent);

        finish();
    }

    public final void readGroupFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            group = intent.getParcelableExtra(PARAM_GROUP);
        }
    }

    public final void setupClickListeners() {
        TextView cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(x -> finish());

        TextView renameButton = findViewById(R.id.rename);
        renameButton.setOnClickListener(x -> renameGroup());

        TextView deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(x -> showDeleteConfirmDialog());
    }

    public final void renameGroup() {
        // Trimming means a name of only spaces counts as empty and is rejected.
        String groupName = String.valueOf(groupNameEditText.getText()).trim();
        if (groupName.length() == 0) {
            groupNameInputLayout.setError(getString(R.string.error_empty_group_name));
            return;
        }

        // The new FavGroup is only used for the existence check. The rename itself is applied to
        // the original group.
        FavGroup newGroup = new FavGroup(groupName);
        if (favCameraManager.groupExists(newGroup)) {
            // On either error the message shows on the input layout and the activity stays open
            // for another try.
            groupNameInputLayout.setError(getString(R.string.error_group_exists));
            return;
        }

        favCameraManager.renameFavGroup(group, groupName);

        Intent intent = new Intent();
        intent.putExtra(OUT_MESSAGE, getString(R.string.msg_group_renamed));
        setResult(RESULT_OK, intent);

        finish();
    }

    public final void initSupportToolbar() {
        TrafficCamUtil.setSupportToolbar(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Needs mainLayout, which is assigned in onCreate.
     */
    public void showSnackbar(String message) {
        Snackbar.make(mainLayout, message, Snackbar.LENGTH_SHORT).show();
    }


}
