package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.AlbumAdapter;
import com.calrodex.woqucloud.adapter.SelectImgAdapter;
import com.calrodex.woqucloud.bean.ImageFloder;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.utils.DeviceInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class SelectImgActivity extends BaseFragmentActivity implements View.OnClickListener{
	private String pageName = "选择图片";
	private GridView imgGv;
	/**
	 * In the all-images view, index 0 is the "camera" marker and the other entries are full paths.
	 * In a folder view the entries are bare file names, and mdirpath supplies the folder.
	 */
	List<String> imgs = new ArrayList<String>();
	SelectImgAdapter adapter;
	Cursor cursor;
	private int itemWidth;
	/**
	 * Empty for the all-images view, or a folder path ending in "/" for a folder view.
	 */
	private String mdirpath = "";
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	/**
	 * Folders already turned into an album while scanning, so each folder yields at most one
	 * album.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	//相册选择
	ListView albumLv;
	private View albumBg;
	private TextView albumTv;
	/**
	 * The same list object as imgs after initData, kept so album 0 can restore the full list.
	 */
	List<String> allImgs = new ArrayList<String>();

	//相机照相
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int COPPER_ACTION=200;
	public final static int COPPER_DONE=300;
	/**
	 * The file the camera is asked to write. It is saved in onSaveInstanceState so the capture
	 * result can still find it.
	 */
	private Uri fileUri;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_selectimg;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("相机胶卷");
		enableBackBtn();
		// The camera's file outlives a recreation of this screen while the camera is in front.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		imgGv= (GridView) findViewById(R.id.gv_img);
		imgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!imgs.get(position).equals("camera")) {
					Intent intent=new Intent(SelectImgActivity.this,PhotoActivity.class);
					// Joining mdirpath and the entry gives a full path in both views, because
					// full-path entries come with an empty prefix.
					intent.putExtra("uri","file://"+mdirpath+imgs.get(position));
					startActivityForResult(intent,101);
				} else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The file is chosen before launching, and a null result means the folder
					// could not be created, so the camera is not started.
					fileUri = getOutputMediaFileUri();
					if (fileUri == null) {
						showToast("无法创建照片文件");
						return;
					}
					try {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
						startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
					} catch (Exception ex) {
						// file:// 不被接受时改用 FileProvider
						intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),
								"zcw.com.scanner", new File(fileUri.getPath())));
						startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
					}
				}
			}
		});
		albumLv= (ListView) findViewById(R.id.lv_album);
		albumTv= (TextView) findViewById(R.id.mTitle);
		albumTv.setVisibility(View.VISIBLE);
		albumBg = findViewById(R.id.rl_album_bg);
		albumBg.setOnClickListener(this);
		albumTv.setOnClickListener(this);
		albumLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				albumTv.setText(mImageFloders.get(position).getName().replace("/",""));
				if (position == 0) {
					// Position 0 is the all-images album inserted by initData, whose entries
					// already carry full paths.
					imgs = allImgs;
					mdirpath = "";
				}
				else {
					File imgF = new File(mImageFloders.get(position).getDir());
					mdirpath = mImageFloders.get(position).getDir()+"/";
					// A folder album lists only files with image extensions straight from disk,
					// and it has no "camera" marker, so no capture tile appears in that view.
					imgs = Arrays.asList(imgF.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if(filename.endsWith(".jpg")||filename.endsWith(".png")||filename.endsWith(".jpeg")||filename.endsWith(".bmp"))
								return true;
							return false;
						}
					}));
				}
				adapter.setData(imgs);
				adapter.setDirpath(mdirpath);
				adapter.notifyDataSetChanged();
				// Picking an album also closes the drop-down and its backdrop.
				albumLv.setVisibility(View.GONE);
				albumBg.setVisibility(View.GONE);
				albumTv.setSelected(false);
			}
		});
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
		// Sorting by date_added descending makes the first existing file the newest. That file
		// becomes firstImage and the cover of the first album per folder.
		cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				null, null, " date_added desc");
		// Three columns: the screen width minus DeviceInfo.dip2px(this,6), divided by 3. A
		// 1080-pixel width with an 18-pixel result gives 354 per item.
		itemWidth = (DeviceInfo.getScreentWidth(this)-DeviceInfo.dip2px(this,6))/3;
		//获取图片
		imgs.add("camera");
		String firstImage=null;
		while(cursor.moveToNext()) {
			if (cursor.getFloat(2)>0)
				imgs.add(cursor.getString(1));
			String path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			File file=new File(path);
			// Rows whose file is gone on disk do not add to albums or the cover choice.
			if (file.exists()) {
				if (firstImage==null){
					firstImage=path;
				}
				File parentFile = new File(path).getParentFile();
				if (parentFile==null)
					continue;
				String dirpath=parentFile.getAbsolutePath();
				// Only the first file seen in a folder creates its album, which because of the
				// sort is the newest, and it becomes that album's cover.
				if (mDirPaths.contains(dirpath)) {
					continue;
				} else {
					mDirPaths.add(dirpath);
					// 初始化imageFloder
					ImageFloder imageFloder = new ImageFloder();
					imageFloder.setDir(dirpath);
					imageFloder.setFirstImagePath(path);

					// The folder is already recorded in mDirPaths, so an unreadable folder is
					// skipped for good and gets no album.
					if (parentFile.list() == null)
						continue;
					// The count covers every image-extension file in the folder on disk, not just
					// the MediaStore rows.
					int picSize = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg") || filename.endsWith(".png")
									|| filename.endsWith(".jpeg") || filename.endsWith(".bmp"))
								return true;
							return false;
						}
					}).length;
					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);
				}
			}
		}
		allImgs = imgs;
		ImageFloder imageF = new ImageFloder();
		imageF.setFirstImagePath(firstImage);
		// The "camera" marker is left out of the count: a list of 1 marker plus 40 paths gives 40.
		imageF.setCount(allImgs.size() - 1);
		imageF.setDir("/相机胶卷");
		// Inserted at index 0 so the album list's first row maps to the all-images branch of the
		// click handler.
		mImageFloders.add(0, imageF);
		cursor.close();
		adapter=new SelectImgAdapter(this,imgs,itemWidth,"");
		imgGv.setAdapter(adapter);

		AlbumAdapter albumAdapter=new AlbumAdapter(this,mImageFloders);
		albumLv.setAdapter(albumAdapter);
	}

	@Override
	public void backOption() {
		finish();
	}

	private static Uri getOutputMediaFileUri(){
		File file = getOutputMediaFile();
		// Null when the Camera folder can neither be found nor created, and the tap handler checks
		// for this.
		return file == null ? null : Uri.fromFile(file);
	}

	/** Create a File for saving an image */
	private static File getOutputMediaFile(){
		File mediaStorageDir = null;
		try{
			 mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM),"Camera");
		}catch (Exception e){
			e.printStackTrace();
		}

		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

		File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
					"IMG_"+ timeStamp + ".jpg");

			return mediaFile;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
			// The photo is in the given file whether or not the camera also returns an intent.
			if (fileUri != null) {
				Intent intent = new Intent(SelectImgActivity.this,PhotoActivity.class);
				intent.putExtra("uri", "file://" + fileUri.getPath());
				startActivityForResult(intent,101);
			}
		}
		// 103 from PhotoActivity is passed to this screen's caller.
		if (resultCode==103){
			setResult(103);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mTitle:
			case R.id.rl_album_bg:
				// The backdrop's visibility decides whether this click opens or closes the album
				// panel, and the title's selected state follows it.
				if(albumBg.isShown()){
					albumBg.setVisibility(View.GONE);
					albumTv.setSelected(false);
					albumLv.setVisibility(View.GONE);
				}else{
					albumBg.setVisibility(View.VISIBLE);
					albumTv.setSelected(true);
					albumLv.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
}
