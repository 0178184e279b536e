/*
 * Finds local files by walking each root folder recursively, splits them by suffix into videos and
 * pictures, drops from the pictures the .jpg that is a video's thumbnail, and sorts newest first.
 * The fragment keeps the open tab in currentType and the shown list in files, which the adapter
 * and both item listeners index by position. selectType restyles the tabs and calls refreshFiles,
 * which refills files from listFiles. The same refresh runs in onResume, after a rename or delete,
 * and when a tapped file has vanished. Rename and delete also move or remove a video's thumbnail,
 * so the pair stays matched by base name.
 */
package com.mm.android.direct.cctv.localfile.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.PathUtils;
import com.mm.android.direct.gdmssphone.ImageLoaderHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Local files page of the side menu: the snapshots (.jpg) and the recordings (.dav/.mp4) that
 * live preview, playback, door and alarm box pages save under {@code <root>/snapshot/}
 * (see getLocalFileRoots). A recording's thumbnail is the .jpg with the same base name next to
 * it, so such a .jpg is listed with its video and not as a picture. A tap opens a file (pictures
 * full screen, videos in FilePlayActivity), a long tap offers rename and delete.
 */
public class LocalFileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab and list kinds, passed to selectType and listFiles.
     */
    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * Names are compared in lower case, so "A.MP4" counts as a video.
     */
    private static final String[] VIDEO_SUFFIXES = {".dav", ".mp4"};
    /**
     * Checked in lower case in listFiles but appended as is by getThumbnail and renameFile, so
     * thumbnails are always looked for and written as ".jpg".
     */
    private static final String PICTURE_SUFFIX = ".jpg";
    /** The play module's local file player; it reads the file path from the "fileName" extra. */
    private static final String FILE_PLAY_ACTIVITY = "com.mm.android.playphone.pfile.FilePlayActivity";

    private TextView pictureTab;
    private TextView videoTab;
    private GridView fileGrid;
    private TextView emptyView;
    private FileAdapter adapter;
    /**
     * Pictures are shown first, and the chosen tab is kept across onResume.
     */
    private int currentType = TYPE_PICTURE;
    /**
     * The one list that the adapter and both item listeners read by position; refreshFiles changes
     * it in place and then notifies the adapter.
     */
    private final List<File> files = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view for the system to attach.
        View view = inflater.inflate(R.layout.local_file_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ImageView backView = (ImageView) view.findViewById(R.id.title_left_image);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        TextView titleView = (TextView) view.findViewById(R.id.title_center);
        titleView.setText(R.string.menu_title_localfile);

        pictureTab = (TextView) view.findViewById(R.id.local_file_tab_picture);
        pictureTab.setOnClickListener(this);
        videoTab = (TextView) view.findViewById(R.id.local_file_tab_video);
        videoTab.setOnClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.local_file_empty);

        fileGrid = (GridView) view.findViewById(R.id.local_file_grid);
        adapter = new FileAdapter();
        fileGrid.setAdapter(adapter);
        fileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is the index into files, which matches the adapter rows.
                openFile(files.get(position));
            }
        });
        fileGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                showFileMenu(files.get(position));
                // Returning true consumes the long tap so the item click doesn't also open the
                // file.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Files may have been added by a snapshot or recording since the page was last shown.
        selectType(currentType);
    }

    /**
     * The folders local files are saved under: the snapshot folder of the app's storage root
     * (live preview and playback pages) and of the commonmodule path (door and cloud playback
     * pages); one folder when both roots are the same.
     */
    public static List<File> getLocalFileRoots() {
        List<File> roots = new ArrayList<>();
        // The StorageUtils root always comes first.
        roots.add(new File(StorageUtils.getRootPath() + "/snapshot"));
        File other = new File(PathUtils.getRootPath() + "/snapshot");
        // Absolute forms are compared so that two roots naming the same folder are walked once; if
        // they weren't, every file would be collected and listed twice.
        if (!other.getAbsoluteFile().equals(roots.get(0).getAbsoluteFile())) {
            roots.add(other);
        }
        return roots;
    }

    public static boolean isVideo(File file) {
        // Locale.US keeps lower-casing independent of the device language; in Turkish, for
        // example, "I" lowercases to a dotless i.
        String name = file.getName().toLowerCase(Locale.US);
        for (String suffix : VIDEO_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The thumbnail saved with a recording: the .jpg of the same base name, or null. */
    public static File getThumbnail(File video) {
        String name = video.getName();
        // The last dot splits off the suffix, e.g. "ch1.20.dav" gives "ch1.20.jpg", and a name
        // without a dot gets ".jpg" added to the whole name.
        int dot = name.lastIndexOf('.');
        File thumb = new File(video.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + PICTURE_SUFFIX);
        // Returns null when no such file is on disk, so callers treat a video without a thumbnail
        // as having none.
        return thumb.exists() ? thumb : null;
    }

    /** Every picture or every video under the root, newest first. */
    public static List<File> listFiles(int type) {
        List<File> all = new ArrayList<>();
        for (File root : getLocalFileRoots()) {
            // Files from both roots are merged before they are split, so the sort below mixes them
            // by time.
            collect(root, all);
        }
        List<File> videos = new ArrayList<>();
        List<File> pictures = new ArrayList<>();
        // Videos are gathered first because the picture filter needs the complete video list.
        for (File f : all) {
            if (isVideo(f)) {
                videos.add(f);
            }
        }
        for (File f : all) {
            // Each .jpg is checked against every video's thumbnail path, and a match hides it from
            // the pictures tab.
            if (f.getName().toLowerCase(Locale.US).endsWith(PICTURE_SUFFIX) && !isThumbnailOf(f, videos)) {
                pictures.add(f);
            }
        }
        // Both lists are built on every call; the one not asked for is dropped.
        List<File> result = type == TYPE_VIDEO ? videos : pictures;
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The sign is mapped to 1 or -1 instead of casting the long difference to int,
                // which could flip its sign. For a at 5000 and b at 2000, diff is -3000, so a
                // sorts first and the newer file leads.
                long diff = b.lastModified() - a.lastModified();
                if (diff != 0) {
                    return diff > 0 ? 1 : -1;
                }
                // Equal times fall back to name order, so the list doesn't reshuffle between
                // refreshes.
                return a.getName().compareTo(b.getName());
            }
        });
        return result;
    }

    private static boolean isThumbnailOf(File picture, List<File> videos) {
        for (File video : videos) {
            // Both paths are built from the same root File, so File.equals matches the path
            // strings exactly.
            if (picture.equals(getThumbnail(video))) {
                return true;
            }
        }
        return false;
    }

    private static void collect(File dir, List<File> out) {
        // File.listFiles returns null for a missing, unreadable or non-directory path, so a
        // missing snapshot folder adds nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subfolders are walked too, so files at any depth are listed.
            if (child.isDirectory()) {
                collect(child, out);
            } else if (child.isFile()) {
                out.add(child);
            }
        }
    }

    private void selectType(int type) {
        currentType = type;
        pictureTab.setSelected(type == TYPE_PICTURE);
        videoTab.setSelected(type == TYPE_VIDEO);
        pictureTab.setTextColor(type == TYPE_PICTURE ? getResources().getColor(R.color.local_file_tab_selected)
                : getResources().getColor(R.color.local_file_tab_normal));
        videoTab.setTextColor(type == TYPE_VIDEO ? getResources().getColor(R.color.local_file_tab_selected)
                : getResources().getColor(R.color.local_file_tab_normal));
        // Every tab change lists the disk again instead of reusing a cached list.
        refreshFiles();
    }

    private void refreshFiles() {
        // files is refilled in place because the adapter and listeners hold this same list object.
        files.clear();
        files.addAll(listFiles(currentType));
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        // The grid and the empty text are exclusive: exactly one of them is visible.
        fileGrid.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void openFile(File file) {
        // A file removed since the last listing gives a message and a fresh list instead of
        // opening.
        if (!file.exists()) {
            showToastResource(R.string.local_file_not_exist);
            refreshFiles();
            return;
        }
        if (isVideo(file)) {
            Intent intent = new Intent();
            // The player is named by a string, so this page needs no compile-time reference to its
            // module.
            intent.setClassName(getActivity(), FILE_PLAY_ACTIVITY);
            intent.putExtra("fileName", file.getAbsolutePath());
            startActivity(intent);
        } else {
            showPicture(file);
        }
    }

    private void showPicture(File file) {
        // The picture fills the screen on a black background, and a tap anywhere on it closes the
        // dialog.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(getActivity());
        imageView.setId(R.id.local_file_picture_view);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setContentDescription(file.getName());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageLoaderHelper.displayImage(imageView, file.getAbsolutePath(), null);
        dialog.setContentView(imageView);
        dialog.show();
    }

    private void showFileMenu(final File file) {
        // The item order matters: onClick treats index 0 as rename and any other index as delete.
        String[] items = {getString(R.string.local_file_rename), getString(R.string.local_file_delete)};
        new AlertDialog.Builder(getActivity())
                .setTitle(displayName(file))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            showRenameDialog(file);
                        } else {
                            confirmDelete(file);
                        }
                    }
                })
                .show();
    }

    private static String displayName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the last suffix is cut, e.g. "a.b.jpg" shows as "a.b".
        return dot < 0 ? name : name.substring(0, dot);
    }

    private static String suffixOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The dot is kept, e.g. ".dav", and a name without a dot gives "", so the renamed file
        // then gets no suffix.
        return dot < 0 ? "" : name.substring(dot);
    }

    private void showRenameDialog(final File file) {
        final EditText editText = new EditText(getActivity());
        editText.setId(R.id.local_file_rename_edit);
        editText.setSingleLine(true);
        editText.setText(displayName(file));
        // The cursor is put after the old name so the user can edit it directly.
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.local_file_rename)
                .setView(editText)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Surrounding spaces are trimmed before renameFile checks the name.
                        renameFile(file, editText.getText().toString().trim());
                    }
                })
                .show();
    }

    /**
     * Renames a file within its folder, keeping its suffix. A recording's thumbnail follows its
     * video. Returns false with a message when the name is empty, holds a path separator or is
     * taken.
     */
    public boolean renameFile(File file, String newName) {
        // Rejecting separators keeps the result in the same folder.
        if (TextUtils.isEmpty(newName) || newName.contains("/") || newName.contains("\\")) {
            showToastResource(R.string.common_name_invalid);
            return false;
        }
        // An unchanged name counts as success without touching the disk or refreshing the list.
        if (newName.equals(displayName(file))) {
            return true;
        }
        // The suffix keeps its original case, e.g. "x.DAV" renamed to "y" becomes "y.DAV".
        File target = new File(file.getParentFile(), newName + suffixOf(file));
        File thumb = isVideo(file) ? getThumbnail(file) : null;
        // The thumbnail follows the new base name, e.g. "clip.dav" with "clip.jpg" renamed to
        // "door" gives "door.dav" and "door.jpg".
        File thumbTarget = thumb == null ? null : new File(file.getParentFile(), newName + PICTURE_SUFFIX);
        // Both targets are checked before anything moves, so a name clash leaves the video and its
        // thumbnail untouched.
        if (target.exists() || (thumbTarget != null && thumbTarget.exists())) {
            showToastResource(R.string.local_file_name_exists);
            return false;
        }
        // The video is renamed first; if that fails, the method returns before the thumbnail is
        // touched.
        if (!file.renameTo(target)) {
            showToastResource(R.string.local_file_rename_failed);
            return false;
        }
        if (thumb != null) {
            // The thumbnail moves only after the video has moved, so the video is never left
            // behind while its thumbnail is renamed.
            thumb.renameTo(thumbTarget);
        }
        refreshFiles();
        return true;
    }

    private void confirmDelete(final File file) {
        // Both buttons dismiss the dialog themselves.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_confirm)
                .setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButtonRes(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        deleteFile(file);
                    }
                })
                .show();
    }

    /** Deletes a file, and a recording's thumbnail with it. */
    public boolean deleteFile(File file) {
        File thumb = isVideo(file) ? getThumbnail(file) : null;
        // A file that is already gone counts as deleted, so its thumbnail is still removed and the
        // list is refreshed.
        boolean deleted = !file.exists() || file.delete();
        // The thumbnail is removed only when the video is gone, so a video that could not be
        // deleted keeps it.
        if (deleted && thumb != null) {
            thumb.delete();
        }
        if (!deleted) {
            showToastResource(R.string.local_file_delete_failed);
        }
        // The list is refreshed after both success and failure.
        refreshFiles();
        return deleted;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            AppUtils.goBack(this);
        } else if (id == R.id.local_file_tab_picture) {
            selectType(TYPE_PICTURE);
        } else if (id == R.id.local_file_tab_video) {
            selectType(TYPE_VIDEO);
        }
    }

    private class FileAdapter extends BaseAdapter {

        /**
         * The formatter belongs to the adapter and is only used from getView; Locale.US keeps the
         * digits Western.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public File getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids change whenever the list is refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_file_item, parent, false);
            }
            File file = files.get(position);
            ImageView thumbView = (ImageView) convertView.findViewById(R.id.local_file_item_thumb);
            ImageView videoMark = (ImageView) convertView.findViewById(R.id.local_file_item_video_mark);
            TextView nameView = (TextView) convertView.findViewById(R.id.local_file_item_name);
            TextView timeView = (TextView) convertView.findViewById(R.id.local_file_item_time);
            nameView.setText(displayName(file));
            timeView.setText(format.format(new Date(file.lastModified())));
            boolean video = isVideo(file);
            videoMark.setVisibility(video ? View.VISIBLE : View.GONE);
            // A video shows its thumbnail, or null when it has none, and a picture shows itself.
            File picture = video ? getThumbnail(file) : file;
            // The default image is set first so a reused row doesn't keep the previous file's
            // picture while loading, or for a video without a thumbnail.
            thumbView.setImageResource(R.drawable.local_file_default_thumb);
            if (picture != null) {
                ImageLoaderHelper.displayImage(thumbView, picture.getAbsolutePath(), null);
            }
            return convertView;
        }
    }
}
