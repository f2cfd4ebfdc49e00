/*
 * Shows the favourite groups and lets the user add the camera named in the launching intent to a
 * group, or create a new group for it. onCreate loads the camera, builds the FavCameraManager and
 * then the list. Every add or remove reloads both the full group list and the camera's own groups,
 * so the adapter and isCamCurrentlyInFav see current data. A new group name is checked as it is
 * typed, and OK stays disabled until the name is non-empty and unused.
 */
package com.evtaren.app.trafficcam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.core.FavGroupListAdapter;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class AddFavouriteCamActivity extends AppCompatActivity {

  public static final String PARAM_CAMERA_ID = "c_id";

  // data access
  public FavCameraManager favCameraManager;

  // ui
  public ListView listView;
  public FavGroupListAdapter groupAdapter;

  // Camera
  public Camera camera;
  public List<FavGroup> camGroups;
  public List<FavGroup> allGroups;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate and setContentView so the inflated views use it.
    TrafficCamUtil.setTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_fav_cam);
    initSupportToolbar();
    loadCameraFromIntent();
    // The manager must exist before setupList, which reads the groups through it.
    this.favCameraManager = new FavCameraManager();
    findViewById(R.id.add_group).setOnClickListener((v) -> onAddGroupClick(v));

    TextView location = findViewById(R.id.cam_location);
    // camera stays null when there is no intent or getCamera returns null, and the location label
    // then keeps what the layout sets.
    if (camera != null) {
      location.setText(camera.location);
    }
    setupList();

  }

  public final void loadCameraFromIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      String cid = intent.getStringExtra(AddFavouriteCamActivity.PARAM_CAMERA_ID);
      camera = TrafficCamUtil.getCamApp(this).getCamera(cid);
    }
  }

  public final void initSupportToolbar() {
    TrafficCamUtil.setSupportToolbar(this);
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public void onBackPressed() {
    // Back sets RESULT_OK with an empty intent and finishes before the default handling runs.
    finishWithResult();
    super.onBackPressed();
  }

  public final void setupList() {
    this.listView = findViewById(R.id.list);
    ArrayList<String> names = loadGroupNames();
    this.groupAdapter = new FavGroupListAdapter(this, names);
    listView.setAdapter(groupAdapter);
    listView.setVisibility(View.VISIBLE);

    // With no groups yet, the name prompt opens at once, since the list would offer nothing to
    // pick.
    if (names.size() == 0) {
      showAddGroupDialog();
    }
  }

  private void onAddGroupClick(View v) {
    showAddGroupDialog();
  }

  public void addCamToFavGroup(String group) {
    // Without a camera nothing is saved and no toast is shown.
    if (camera == null) return;

    favCameraManager.addFavouriteCam(camera.id, group, false);
    refreshGroups();
    ToastCompat.makeText(this, getString(R.string.added), Toast.LENGTH_SHORT).show();
  }

  public void removeCamFromFavGroup(String group) {
    if (camera == null) return;

    favCameraManager.deleteFavouriteCam(camera.id, new FavGroup(group));
    refreshGroups();
    ToastCompat.makeText(this, getString(R.string.removed), Toast.LENGTH_SHORT).show();
  }

  public final void showAddGroupDialog() {
    final View view = getLayoutInflater().inflate(R.layout.add_group, null);
    final TextInputLayout layout = AppHelper.findById(view, R.id.new_group_input_layout);
    final EditText input = AppHelper.findById(view, R.id.new_group_text);
    AppHelper.findById(view, R.id.clear_group_name).setOnClickListener((v) -> clearText(input, v));

    AlertDialog prompt = new AlertDialog.Builder(this)
      .setTitle(getString(R.string.new_group_prompt))
      .setView(view)
      .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> onCancelClick(dialog, which))
      .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> addFavouriteFromInput(input, dialog, which))
      .create();

    // When the activity is already closing, the dialog is built but not shown.
    if (isFinishing())
      return;

    prompt.show();
    // getButton is called after show, when the dialog's buttons exist, and OK starts disabled
    // because the field is empty.
    prompt.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

    input.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Every edit runs validation again, which also sets or clears the error text under the
        // field.
        boolean valid = isGroupNameValid(AddFavouriteCamActivity.this, layout, input.getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(valid);
      }
    });
  }

  public static void onCancelClick(DialogInterface dialog, int which) {
  }

  public static void clearText(EditText input, View v) {
    input.setText("");
  }

  private void addFavouriteFromInput(EditText input, DialogInterface dialog, int which) {
    if (camera == null) return;

    // The typed name is passed straight on, because the OK button can only be pressed once the
    // name has passed validateGroupName.
    favCameraManager.addFavouriteCam(camera.id, input.getText().toString(), true);
    refreshGroups();
  }

  public boolean isCamCurrentlyInFav(String group) {
    // Names match exactly and case-sensitively, and camGroups holds what the last loadGroupNames
    // read.
    for (FavGroup favGroup : camGroups) {
      if (favGroup.name.equals(group))
        return true;
    }

    return false;
  }

  public final void finishWithResult() {
    Intent i = new Intent();
    setResult(RESULT_OK, i);
    finish();
  }

  public final void refreshGroups() {
    ArrayList<String> names = loadGroupNames();
    groupAdapter.update(names);
  }

  @NonNull
  public final ArrayList<String> loadGroupNames() {
    allGroups = favCameraManager.getAllFavGroups();
    // With no camera, the camera's groups are an empty list, so isCamCurrentlyInFav answers false
    // for every name.
    this.camGroups = camera == null ? new ArrayList<>() : favCameraManager.getFavGroupByCamId(camera.id);

    ArrayList<String> names = new ArrayList<>();
    // A null or empty group list from the manager yields an empty names list.
    if (allGroups != null && allGroups.size() > 0) {
      for (FavGroup group : allGroups)
        names.add(group.name);
    }
    return names;
  }

  public final boolean validateGroupName(TextInputLayout layout, String input) {
    if (input.length() == 0) {
      layout.setError(getString(R.string.error_empty_group_name));
      return false;
    } else if (allGroups.contains(new FavGroup(input))) {
      layout.setError(getString(R.string.error_group_exists));
      return false;
    }

    // An empty error string clears the message left by an earlier invalid entry.
    layout.setError("");
    return true;
  }

  public static boolean isGroupNameValid(AddFavouriteCamActivity activity, TextInputLayout layout, String input) {
    return activity.validateGroupName(layout, input);
  }
}
