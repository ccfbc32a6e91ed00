/*
 * Lists car brands from two parallel arrays of names and drawable ids, which must stay the same
 * length and in the same order because both the list rows and the tapped position index them. A
 * tap returns result code 1 with the brand name and the drawable's entry name. The back button
 * finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package cn.ralremex.wisdom.widget.slidingmenu.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ralremex.wisdom.R;

/**
 * 车辆品牌选择界面。选中后以结果码1返回，extras中"brand"为品牌名，
 * "img"为品牌图片的drawable名称。
 */
public class VBrandItem extends Activity {
	/**
	 * Callers must check for 1, not RESULT_OK, which is -1.
	 */
	private static final int RESULT_CODE = 1; //品牌选择返回值标识

	private static final String[] BRAND_NAMES = { "宝马", "北汽", "本田", "标致", "别克",
			"大众", "丰田", "福特", "Jeep", "江淮", "捷豹", "凯迪拉克", "马自达", "奇瑞", "起亚",
			"三菱", "现代", "雪佛兰", "雪铁龙", "一汽", "众泰" };
	private static final int[] BRAND_IMGS = { R.drawable.baoma, R.drawable.beiqi,
			R.drawable.bentian, R.drawable.biaozhi, R.drawable.bieke, R.drawable.dazhong,
			R.drawable.fengtian, R.drawable.fute, R.drawable.jeep, R.drawable.jianghuai,
			R.drawable.jiebao, R.drawable.kaidilake, R.drawable.mazida, R.drawable.qirui,
			R.drawable.qiya, R.drawable.sanling, R.drawable.xiandai, R.drawable.xuefulan,
			R.drawable.xuetielong, R.drawable.yiqi, R.drawable.zhongtai };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v_brand_item);

		Button btn_brand_Back = (Button) findViewById(R.id.btn_brand_Back);
		btn_brand_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		List<Map<String, Object>> brands = new ArrayList<Map<String, Object>>();
		// The loop runs over the names, so an image array shorter than the name array would throw
		// here.
		for (int i = 0; i < BRAND_NAMES.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("img", BRAND_IMGS[i]);
			item.put("brand", BRAND_NAMES[i]);
			brands.add(item);
		}
		ListView list_vbrands = (ListView) findViewById(R.id.list_vbrands);
		// SimpleAdapter binds the Integer under "img" to the image view as a resource and the name
		// under "brand" as text, pairing keys and view ids in order.
		list_vbrands.setAdapter(new SimpleAdapter(this, brands, R.layout.activity_item_v_brand,
				new String[] { "img", "brand" }, new int[] { R.id.img_brand, R.id.tv_v_brand_name }));
		list_vbrands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("brand", BRAND_NAMES[position]);
				// 主界面用这个名称（及加"tanchu2x"后的名称）查找品牌图片
				data.putExtra("img", getResources().getResourceEntryName(BRAND_IMGS[position]));
				setResult(RESULT_CODE, data);
				finish();
			}
		});
	}
}
