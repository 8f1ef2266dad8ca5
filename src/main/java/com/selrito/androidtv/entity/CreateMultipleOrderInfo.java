/*
 * Parses a server response that lists payment orders into SignInfo objects kept in mList. Each
 * order carries a price, a time and a type. Type 0 and type 1 orders also have their nested
 * sign_content copied into type-specific SignInfo fields; orders of any other type are read but
 * never added. Parsing stops at the first exception, which is printed, and the object is returned
 * as it stands.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateMultipleOrderInfo extends CommonEntity {

	/**
	 * This stays null until setmList runs. An exception inside the loop skips that call, so a
	 * partial list is never stored here.
	 */
	private ArrayList<SignInfo> mList;

	@Override
	public CreateMultipleOrderInfo paserjson(JSONObject jsonData) {
		try {
			// The return code and message are kept for the caller. The order list is read only
			// when the return code is 0; otherwise the empty array leaves mList as an empty list.
			setCommonResult(jsonData);
			int returnCode = HttpUtility.getReturnCode(jsonData);
			int type = 0;
			JSONArray jsonOrderList = new JSONArray();
			if (returnCode == 0)
				jsonOrderList = JsonData.getJSONArray(jsonData, "order_list");
			// A null from JsonData.getJSONArray skips this whole block, which leaves mList
			// unchanged.
			if (jsonOrderList != null) {
				ArrayList<SignInfo> list = new ArrayList<SignInfo>();
				for (int n = 0; n < jsonOrderList.length(); n++) {
					JSONObject jsonOrder = (JSONObject) jsonOrderList.get(n);
					type = JsonData.getInt(jsonOrder, "type", 0);
					SignInfo info = new SignInfo();
					info.setPrice(JsonData.getDouble(jsonOrder, "price", 0));
					info.setTime(JsonData.getString(jsonOrder, "time", null));
					info.setType(type);
					String signContent = JsonData.getString(jsonOrder, "sign_content", null);

					// Reading sign_content as a string only checks that it is present; the object
					// itself is fetched again with getJSONObject below. An order whose
					// sign_content reads as null is dropped.
					if (signContent != null) {
						if (type == 0) {
							// ali签名内容
							JSONObject content = jsonOrder.getJSONObject("sign_content");
							info.setAliSign(JsonData.getString(content, "sign", null));
							info.setAliTimestamp(JsonData.getString(content, "timestamp", null));
							info.setAliInputCharset(JsonData.getString(content, "_input_charset", null));
							info.setAliBizType(JsonData.getString(content, "biz_type", null));
							info.setAliSignType(JsonData.getString(content, "sign_type", null));
							info.setAliService(JsonData.getString(content, "service", null));
							info.setAliPartner(JsonData.getString(content, "partner", null));
							info.setAliMethod(JsonData.getString(content, "method", null));
							info.setAliCharset(JsonData.getString(content, "charset", null));
							info.setAliUrl(JsonData.getString(content, "url", null));
							// org.json's getJSONObject throws when biz_data or goods_info is
							// missing or is not an object, and the outer catch then ends the whole
							// parse.
							JSONObject biz_data = content.getJSONObject("biz_data");
							info.setAliTradeType(JsonData.getString(biz_data, "trade_type", null));
							info.setAliNeedAddress(JsonData.getString(biz_data, "need_address", null));
							info.setAliNotifyUrl(JsonData.getString(biz_data, "notify_url", null));
							JSONObject goods_info = biz_data.getJSONObject("goods_info");
							info.setAliId(JsonData.getString(goods_info, "id", null));
							info.setAliName(JsonData.getString(goods_info, "name", null));
							info.setAliPrice(JsonData.getDouble(goods_info, "price", 0));
							info.setAliDesc(JsonData.getString(goods_info, "desc", null));
							list.add(info);
						} else if (type == 1) {
							// 微信
							JSONObject content = jsonOrder.getJSONObject("sign_content");
							info.setWCUrl(JsonData.getString(content, "url", null));
							info.setContent(JsonData.getString(content, "content", null));
							list.add(info);
						}
					}
				}
				setmList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

	public ArrayList<SignInfo> getmList() {
		return mList;
	}

	public void setmList(ArrayList<SignInfo> mList) {
		this.mList = mList;
	}
}
