/*
 * Turns AMap search results into readable strings. formatAddress builds a short address line.
 * describePoi dumps a POI's fields as {name=value,...} and hands sub-POIs, indoor data and the
 * extension to the other helpers, so nested values appear in the same braced style. The indoor and
 * extension helpers accept null and print empty values, while formatAddress, describePoi and
 * describeSubPoi reject a null item.
 */
package app.poi;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.IndoorData;
import com.amap.api.services.poisearch.PoiItemExtension;
import com.amap.api.services.poisearch.SubPoiItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PoiFormatter {
	public static final String formatAddress(PoiItem poiItem) {
		Intrinsics.checkNotNullParameter(poiItem, "<this>");
		
		String businessArea = poiItem.getBusinessArea();
		// Joins province, city and district with "-" and adds "=" plus the business area only when
		// that area is non-empty. Province A, city B, district C and area D give "A-B-C=D"; a null
		// or empty area gives "A-B-C".
		return poiItem.getProvinceName() + "-" + poiItem.getCityName() + "-" + poiItem.getAdName() + ((businessArea == null || businessArea.length() == 0) ? "" : "=" + poiItem.getBusinessArea());
	}
	
	public static final String formatSubPois(List<? extends SubPoiItem> list) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[");
		if (list != null) {
			// Every item is followed by a comma, including the last, so two items give
			// "[{...},{...},]"; a null or empty list gives "[]".
			for (SubPoiItem subPoiItem : list) {
				stringBuilder.append(describeSubPoi(subPoiItem)).append(",");
			}
		}
		String res = stringBuilder.append("]").toString();
		Intrinsics.checkNotNullExpressionValue(res, "stringBuilder.toString()");
		
		return res;
	}
	
	public static final String describePoi(PoiItem poiItem) {
		Intrinsics.checkNotNullParameter(poiItem, "<this>");
		
		// Values are joined by string concatenation, so a null getter result prints as "null"
		// here, whereas the indoor and extension helpers print empty text.
		return "{" + "businessArea" + "=" + poiItem.getBusinessArea() +
				   "," + "adName" + "=" + poiItem.getAdName() +
				   "," + "cityName" + "=" + poiItem.getCityName() +
				   "," + "provinceName" + "=" + poiItem.getProvinceName() +
				   "," + "typeDes" + "=" + poiItem.getTypeDes() +
				   "," + "tel" + "=" + poiItem.getTel() +
				   "," + "adCode" + "=" + poiItem.getAdCode() +
				   "," + "poiId" + "=" + poiItem.getPoiId() +
				   "," + "direction" + "=" + poiItem.getDirection() +
				   "," + "title" + "=" + poiItem.getTitle() +
				   "," + "latLonPoint" + "=" + poiItem.getLatLonPoint() +
				   "," + "cityCode" + "=" + poiItem.getCityCode() +
				   "," + "enter" + "=" + poiItem.getEnter() +
				   "," + "exit" + "=" + poiItem.getExit() +
				   "," + "website" + "=" + poiItem.getWebsite() +
				   "," + "postcode" + "=" + poiItem.getPostcode() +
				   "," + "email" + "=" + poiItem.getEmail() +
				   "," + "direction" + "=" + poiItem.getDirection() +
				   "," + "isIndoorMap" + "=" + poiItem.isIndoorMap() +
				   "," + "provinceCode" + "=" + poiItem.getProvinceCode() +
				   "," + "parkingType" + "=" + poiItem.getParkingType() +
				   "," + "subPois" + "=" + formatSubPois(poiItem.getSubPois()) +
				   "," + "indoorData" + "=" + describeIndoorData(poiItem.getIndoorData()) +
				   "," + "photos" + "=" + poiItem.getPhotos().toString() +
				   "," + "poiExtension" + "=" + describeExtension(poiItem.getPoiExtension()) +
				   "," + "typeCode" + "=" + poiItem.getTypeCode() +
				   "," + "distance" + "=" + poiItem.getDistance() +
				   "," + "shopID" + "=" + poiItem.getShopID() +
			   "}";
	}
	
	public static final String describeIndoorData(IndoorData indoorData) {
		// Floor is boxed with Integer.valueOf so both branches of the conditional are objects; a
		// null indoorData yields "{poiId=,floor=,floorName=}".
		return "{" + "poiId" + "=" + (indoorData != null && indoorData.getPoiId() != null ? indoorData.getPoiId() : "") +
				   "," + "floor" + "=" + (indoorData != null ? Integer.valueOf(indoorData.getFloor()) : "") +
				   "," + "floorName" + "=" + (indoorData != null && indoorData.getFloorName() != null ? indoorData.getFloorName() : "") +
			   "}";
	}
	
	
	public static final String describeExtension(PoiItemExtension poiItemExtension) {
		// Each value prints empty when the extension or that field is null, so a null extension
		// gives "{opentime=,mRating=}".
		return "{" + "opentime" + "=" + (poiItemExtension != null && poiItemExtension.getOpentime() != null ? poiItemExtension.getOpentime() : "") +
				   "," + "mRating" + "=" + (poiItemExtension != null && poiItemExtension.getmRating() != null ? poiItemExtension.getmRating() : "") +
				   "}";
	}
	
	public static final String describeSubPoi(SubPoiItem subPoiItem) {
		Intrinsics.checkNotNullParameter(subPoiItem, "<this>");
		
		return "{" + "poiId" + "=" + subPoiItem.getPoiId() +
				   "," + "title" + "=" + subPoiItem.getTitle() +
				   "," + "subName" + "=" + subPoiItem.getSubName() +
				   "," + "distance" + "=" + subPoiItem.getDistance() +
				   "," + "latLonPoint" + "=" + subPoiItem.getLatLonPoint().toString() +
				   "," + "snippet" + "=" + subPoiItem.getSnippet() +
				   "," + "subTypeDes" + "=" + subPoiItem.getSubTypeDes() +
				   "}";
	}
}
