package com.ss.camera.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.utanyk.butter.camera.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A folder chooser: lists the sub-folders of the current folder (first row: up to the parent),
 * a tap opens one, and "Choose" takes the current folder. chosenFolder holds the choice before the
 * dialog dismisses; it stays null when the dialog is cancelled. It starts in the saved folder
 * (preference_save_location) when that exists, else in the public DCIM folder.
 */
public class BaseDialogFragment extends DialogFragment {

    protected String chosenFolder;

    private File currentFolder;
    private ArrayAdapter<String> adapter;
    private final List<File> folders = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String saved = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("preference_save_location", null);
        currentFolder = saved != null && new File(saved).isDirectory() ? new File(saved)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFolder(folders.get(position));
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(currentFolder.getAbsolutePath())
                .setView(list)
                .setPositiveButton(R.string.settings_folder_choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosenFolder = currentFolder.getAbsolutePath();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        fill();
        return dialog;
    }

    private void openFolder(File folder) {
        currentFolder = folder;
        fill();
        getDialog().setTitle(folder.getAbsolutePath());
    }

    /** Lists the current folder: the parent (if readable) as "..", then the sub-folders by name. */
    private void fill() {
        folders.clear();
        List<String> names = new ArrayList<>();
        File parent = currentFolder.getParentFile();
        if (parent != null && parent.canRead()) {
            folders.add(parent);
            names.add(getString(R.string.settings_folder_up));
        }
        File[] children = currentFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && !file.isHidden();
            }
        });
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                folders.add(child);
                names.add(child.getName());
            }
        }
        adapter.clear();
        adapter.addAll(names);
    }
}
