/*
 * Renders the description of one scenic spot in a WebView. The phone and address from the
 * "scenicData" extra form an HTML header, followed by the "dataExplainData" content with its
 * custom markers turned into line breaks and indentation. Both extras must be present, since each
 * is dereferenced without a check.
 */
package com.cyvetor.ego.view.scenic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.view.R;

/**
 * 景点详情内容
 */
public class SCE_DetailScenicContextActivity extends SCE_BaseScenicActivity {

	// 模块标题
	TextView title_scenic_name;
	// 数据
	private ScenicData scenicData;
	// 景点详细内容
	private ExplainData dataExplainData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		scenicData = (ScenicData) getIntent().getSerializableExtra(
				"scenicData");
		dataExplainData = (ExplainData) getIntent().getSerializableExtra(
				"dataExplainData");
		setContentView(R.layout.sce_scenic_detail_context);

		// Each field is added only when it is non-null and non-empty. It is HTML-escaped so its
		// characters show literally, then followed by two breaks.
		String scenic_info = "";
		if (scenicData.getScenic_phone() != null
				&& !"".equals(scenicData.getScenic_phone()))
			scenic_info += "电话：" + TextUtils.htmlEncode(scenicData.getScenic_phone()) + "<br><br>";
		if (scenicData.getScenic_address() != null
				&& !"".equals(scenicData.getScenic_address()))
			scenic_info += "地址：" + TextUtils.htmlEncode(scenicData.getScenic_address()) + "<br><br>";

		// 返回景点列表
		Button back_scenic_list = (Button) findViewById(R.id.back_scenic_list);
		back_scenic_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		title_scenic_name = (TextView) findViewById(R.id.title_scenic_name);
		title_scenic_name.setText(scenicData.getScenicName());

		WebView webView = (WebView) findViewById(R.id.scenic_detail);

		// 将内容中的换行与缩进标记转换为HTML
		String context = TextUtils.htmlEncode(String.valueOf(dataExplainData.getScenicContent()));
		context = scenic_info + context;
		// Order matters, because the longer markers contain the shorter ones. Replacing "#-#-#+#+"
		// first yields one break plus eight spaces; if "#-#-" ran first, the leftover "#+#+" would
		// add eight more spaces.
		if (context.contains("#-#-#+#+"))
			context = context.replace("#-#-#+#+",
					"<br/>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp ");

		// This marker ends in two full-width spaces, which are absorbed into the same break and
		// indent instead of being kept after it.
		if (context.contains("#-#-　　"))
			context = context.replace("#-#-　　",
					"<br/>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp ");

		if (context.contains("#-#-"))
			context = context.replace("#-#-",
					"<br/>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp ");

		if (context.contains("#+"))
			context = context.replace("#+", "&nbsp&nbsp&nbsp&nbsp ");

		// Loads the string as UTF-8 HTML with no base URL, so no relative links or resources can
		// resolve.
		webView.loadDataWithBaseURL(null, context, "text/html", "UTF-8", null);

	}

}
