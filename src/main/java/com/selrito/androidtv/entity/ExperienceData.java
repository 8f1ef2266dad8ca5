/*
 * Parses a reply listing programs into ExperienceData. It reads the common return code and
 * message, then builds one ExperienceProgramItemData per element of program_list.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExperienceData extends CommonEntity {

	/**
	 * Starts as an empty list, so getExerienceList is not null unless the setter is given null.
	 */
	private ArrayList<ExperienceProgramItemData> exerienceList = new ArrayList<ExperienceProgramItemData>();

	/**
	 * A static method, so it hides CommonEntity.paserjson(String) rather than overriding it.
	 * Callers wanting the list must use paserjson_2 or cast the result.
	 */
	public static CommonEntity paserjson(String jsonDataResult) {
		return paserjson_2(jsonDataResult);
	}
	
	public static ExperienceData paserjson_2(String jsonDataResult) {

		ExperienceData experienceData = new ExperienceData();

		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject object = (JSONObject) jsonParser.nextValue();

			experienceData.setReturnCode(JsonData.getInt(object, "return_code", 500));
			experienceData.setReturnMsg(JsonData.getString(object, "return_msg", null));

			// program_list is read only when return_code is 0. Any other code leaves this empty
			// array, so the entity ends up with an empty list.
			JSONArray jsonList = new JSONArray();
			if (experienceData.getReturnCode() == 0){
				jsonList = JsonData.getJSONArray(object, "program_list");
			}
			
			ArrayList<ExperienceProgramItemData> itemList = new ArrayList<ExperienceProgramItemData>();
			// Guards against getJSONArray giving back null.
			if (jsonList != null) {
				for (int i = 0; i < jsonList.length(); ++i) {
					// A non-object element throws here. The catch then skips setExerienceList, so
					// the list stays at its initial empty value even if earlier items were parsed.
					JSONObject job = (JSONObject) jsonList.get(i);
					ExperienceProgramItemData experienceItem = new ExperienceProgramItemData();

					experienceItem.setId(JsonData.getString(job, "id", null));
					experienceItem.setName(JsonData.getString(job, "name", null));
					experienceItem.setImage(JsonData.getString(job, "image", null));
					// The JSON key url is stored as the free video URL.
					experienceItem.setFreeVideoURL(JsonData.getString(job, "url", null));
					
					itemList.add(experienceItem);
				}
			}
			
			experienceData.setExerienceList(itemList);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return experienceData;
	}

	public ArrayList<ExperienceProgramItemData> getExerienceList() {
		return exerienceList;
	}

	public void setExerienceList(
			ArrayList<ExperienceProgramItemData> exerienceList) {
		this.exerienceList = exerienceList;
	}
	
	
}
