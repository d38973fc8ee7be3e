/*
 * Lets the user pick images from the device gallery in a grid and returns the picks through the
 * LocalImageHelper singleton. onCreate resets the helper's shared checked list and result flag,
 * then fills the grid from queryImages. Each tap toggles an image in that list, up to max, and
 * redraws the grid and the counter. Confirming sets the helper's flag and returns the first pick's
 * uri, while backing out clears the list, so callers read the checked items only when the flag is
 * true.
 */
package com.evdenex.activity.localalbum;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenex.R;
import com.evdenex.activity.localalbum.common.LocalImageHelper;
import com.evdenex.activity.localalbum.common.LocalImageHelper.LocalFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 本地相册多选：最多选 extra size 张（isRequired 时须选满），选好后把结果交给 LocalImageHelper，
 * 并以第一张的 uri 作为返回数据。
 */
public class LocalAlbum extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private List<LocalFile> images;
	/**
	 * This is the helper's own checkedItems list, so every change here is what callers later read.
	 */
	private List<LocalFile> checked;
	private int max;
	private boolean isRequired;
	private TextView doneTv;
	private BaseAdapter adapter;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.showImageOnFail(R.drawable.photo_no_yz).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album);
		// size is required here; a missing or non-numeric extra makes parseInt throw
		// NumberFormatException.
		max = Integer.parseInt(getIntent().getStringExtra("size"));
		isRequired = getIntent().getBooleanExtra("isRequired", false);
		LocalImageHelper helper = LocalImageHelper.getInstance();
		// The earlier result is cleared first, so leaving without confirming keeps the flag false.
		helper.setResultOk(false);
		checked = helper.getCheckedItems();
		// Drops picks left over from an earlier visit before the new grid is shown.
		checked.clear();
		images = helper.queryImages();
		((TextView) findViewById(R.id.title)).setText("选择图片");
		findViewById(R.id.left_layout).setOnClickListener(this);
		doneTv = (TextView) findViewById(R.id.right_text);
		doneTv.setVisibility(View.VISIBLE);
		doneTv.setOnClickListener(this);
		showCount();
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.local_album_item, parent, false);
				}
				LocalFile file = images.get(position);
				// Views are recycled, so both the image and the check mark are set again for every
				// position.
				ImageLoader.getInstance().displayImage(file.getOriginalUri(),
						(ImageView) convertView.findViewById(R.id.album_item_img), options);
				((ImageView) convertView.findViewById(R.id.album_item_check)).setImageResource(
						checked.contains(file) ? R.drawable.check_btn_pressed : R.drawable.check_btn_normal);
				return convertView;
			}
		};
		GridView grid = (GridView) findViewById(R.id.album_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LocalFile file = images.get(position);
		// LocalFile has no equals override, so a match means the very object taken from images,
		// which is queried once per screen.
		if (checked.contains(file)) {
			checked.remove(file);
		} else if (checked.size() < max) {
			checked.add(file);
		} else {
			Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
		}
		showCount();
		// Redraws every cell so the toggled check mark and counter stay in sync.
		adapter.notifyDataSetChanged();
	}

	private void showCount() {
		doneTv.setText("完成(" + checked.size() + "/" + max + ")");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_layout) {
			// Back clears the picks, so the helper holds nothing after a cancel.
			checked.clear();
			finish();
		} else if (checked.isEmpty()) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
		} else if (isRequired && checked.size() < max) {
			Toast.makeText(this, "请选择" + max + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			LocalImageHelper.getInstance().setResultOk(true);
			// Only the first pick's uri goes in the intent; the full selection stays in the
			// helper.
			setResult(RESULT_OK, new Intent().setData(Uri.parse(checked.get(0).getOriginalUri())));
			finish();
		}
	}
}
