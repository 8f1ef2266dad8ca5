/*
 * Parses a user's redemption-code list into CardInfo objects and counts the codes that can still
 * be redeemed. Both results live in static fields, so the getters of every instance return what
 * the latest paserjson call on any instance produced. paserjson resets the list, passes each array
 * element to paserCardInfo, which appends to that shared list, and then stores the count.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换码列表实体类
 * 
 */
public class CardListInfo extends CommonEntity {

	private static ArrayList<CardInfo> cardInfos;
	private static int availableCardCount;

	@Override
	public CardListInfo paserjson(JSONObject jsonData) {
		// The list must be replaced before the loop, because paserCardInfo appends to this static
		// list instead of returning the card. If parsing throws partway through, the list keeps
		// the cards added so far.
		cardInfos = new ArrayList<CardInfo>();
		boolean isAvailable = false;
		int availableCardCount = 0;
		String now = CommonUtility.getToday();

		try {
			setCommonResult(jsonData);
			JSONArray jsonArray = new JSONArray();
			jsonArray = JsonData.getJSONArray(jsonData, "user_card_list");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					isAvailable = paserCardInfo((JSONObject) jsonArray.get(i), now);
					if (isAvailable) {
						availableCardCount++;
					}
				}
			}
			// The local count shadows the static field and is copied here only after the whole
			// array is read, so an exception in the loop keeps the previous count.
			CardListInfo.availableCardCount = availableCardCount;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

	private static boolean paserCardInfo(JSONObject jsonData, String now) {
		CardInfo cardInfo = new CardInfo();
		boolean isAvailable = false;

		cardInfo.setGiftName(JsonData.getString(jsonData, "gift_name", null));
		cardInfo.setTimeFinish(JsonData.getString(jsonData, "time_finish", null));
		int isUsed = JsonData.getInt(jsonData, "is_used", 0);
		cardInfo.setUsed(isUsed == 1);
		cardInfo.setVerifyCode(JsonData.getString(jsonData, "verify_code", null));
		cardInfo.setImage(JsonData.getString(jsonData, "image", null));

		// This is a lexicographic string comparison, so it orders times only when time_finish and
		// getToday() share one fixed-width format. A card counts as available only when it is not
		// expired and is_used is not 1. For example, an expired unused card, a current used card
		// and a current unused card give a count of 1.
		if (cardInfo.getTimeFinish().compareTo(now) < 0) {
			cardInfo.setOverTime(true);
		} else {
			cardInfo.setOverTime(false);
			if (isUsed != 1) {
				isAvailable = true;
			}
		}
		cardInfos.add(cardInfo);
		return isAvailable;
	}

	public ArrayList<CardInfo> getCardInfos() {
		return cardInfos;
	}

	public int getAvailableCardCount() {
		return availableCardCount;
	}
}
