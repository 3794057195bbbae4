/*
 * Lets the user browse folders below a root path given as the "dir" extra and pick one file, which
 * is returned as the "file" extra with RESULT_OK. showDir rebuilds the list for a folder: a ".."
 * entry, then subfolders, then files in which the "filter" regex finds a match. Item clicks and
 * the back key move between folders through showDir and goBack. The current folder is kept in a
 * static field, so every instance shares it and it outlives the activity.
 */
package net.mivivio.apps.pixelarteditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.FileManagerItem;
import net.mivivio.apps.pixelarteditor.FileManagerListAdapter;

public class FileManagerActivity extends Activity {
	/**
	 * Always ends in "/" once set, because names are appended to it directly. It is empty only
	 * before the first onCreate, so a later launch reopens the last folder shown rather than the
	 * root passed in.
	 */
	private static String curDir = "";
	private ListView fileList;
	List<FileManagerItem> list = new ArrayList<FileManagerItem>(); 
	private Pattern filter;
	private String rootDir;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_filemanager);
        
        fileList = (ListView)this.findViewById(R.id.fileList);
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileManagerItem item = list.get(position);
				if (item.getFileName().equals("..")) {
					//go to upper dir
					goBack();
				} else if (!item.isDirectory()) {
					Intent data = new Intent();
					data.putExtra("file", curDir + item.getFileName());
					setResult(Activity.RESULT_OK, data);
					finish();
				} else {
					//go to subfolder
					 showDir(curDir + item.getFileName()+"/");
				}
			}});
        
        Bundle extra = getIntent().getExtras();
        rootDir = extra.getString("dir");
        
        //filter
        filter = Pattern.compile((extra.containsKey("filter") ? extra.getString("filter") : "(.*)"));
        
        rootDir = extra.getString("dir");
        if (curDir.length()==0)
        	curDir = rootDir;
        
        showDir(curDir);
    }
    
	private void goBack() {
		if (curDir.equals(rootDir)) {
			finish();
		} else {
			//go one level lower
			int pos = curDir.lastIndexOf('/', curDir.length()-2);
			// Searching from length-2 skips the trailing slash. For "/sdcard/pics/" the '/' at
			// index 7 is found, and "/sdcard/" is shown.
			showDir(curDir.substring(0, pos+1));
		}
	}
    
	private void showDir(String dir) {
		//set path in header
		((TextView)findViewById(R.id.filePath)).setText(dir);
		
		list.clear();
		list.add(new FileManagerItem("..", R.drawable.ic_media_folder, 0));
		try {
			File fDir = new File(dir);
			// listFiles returns null for a folder that cannot be read, so the sort throws and the
			// catch shows the toast. The list then holds only "..", which still lets the user
			// leave.
			File[] files = fDir.listFiles();
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					list.add(new FileManagerItem(file.getName(), R.drawable.ic_media_folder, 0));
				}
			}
			for (File file : files) {
				if (file.isFile() && filter.matcher(file.getName()).find()) {
					String fName = file.getName();
					list.add(new FileManagerItem(fName, R.drawable.ic_media_png, file.length()));
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "Can't acces to this folder!", Toast.LENGTH_LONG).show();
		}
		
		fileList.setAdapter(new FileManagerListAdapter(this, R.layout.filemanager_list_item, list));
		// Set even when listing failed, so goBack can still step up from this folder.
		curDir = dir;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		} else
			return super.onKeyDown(keyCode, event);
		return handled;
	}
}
