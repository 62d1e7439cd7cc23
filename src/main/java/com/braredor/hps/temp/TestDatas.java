/*
 * Holds three fixed JSON arrays of sample health readings and turns each one into a list of
 * entities on request. Each create method passes one string, with its matching entity class, to
 * AJsonObjectSerialization.json2List. Nothing is cached, so every call parses the text again. No
 * method changes the strings, so the methods can be called in any order and any number of times.
 */
package com.braredor.hps.temp;

import com.braredor.hps.common.AJsonObjectSerialization;
import com.braredor.hps.entity.BloodGlucoseEntity;
import com.braredor.hps.entity.BloodOxygenEntity;
import com.braredor.hps.entity.BloodPressureEntity;

import java.util.List;

/**
 * Each instance carries its own copies of the three strings, and no method writes to them.
 */
public class TestDatas {
	/**
	 * Holds twenty glucose records with the keys Glu, Prompt and dt, and every value is quoted as
	 * a JSON string. dt is written as year/month/day, separated by slashes, with the month and day
	 * unpadded. The second ten records repeat the Glu and Prompt values of the first ten, in the
	 * same order.
	 */
	private String glucoseJsonStr ="[{\"Glu\":\"5.6\",\"Prompt\":\"糖尿病前期\",\"dt\":\"2014/12/27\"},{\"Glu\":\"2.78\",\"Prompt\":\"正常范围\",\"dt\":\"2014/12/28\"},{\"Glu\":\"2.77\",\"Prompt\":\"低血糖\",\"dt\":\"2014/12/29\"},{\"Glu\":\"6.1\",\"Prompt\":\"糖尿病\",\"dt\":\"2014/12/30\"},{\"Glu\":\"7.8\",\"Prompt\":\"糖尿病\",\"dt\":\"2014/12/31\"},{\"Glu\":\"7.3\",\"Prompt\":\"糖尿病\",\"dt\":\"2015/1/1\"},{\"Glu\":\"7.4\",\"Prompt\":\"糖尿病\",\"dt\":\"2015/1/2\"},{\"Glu\":\"6.8\",\"Prompt\":\"糖尿病\",\"dt\":\"2015/1/3\"},{\"Glu\":\"5.2\",\"Prompt\":\"正常范围\",\"dt\":\"2015/1/4\"},{\"Glu\":\"6.8\",\"Prompt\":\"糖尿病\",\"dt\":\"2015/1/5\"},{\"Glu\":\"5.6\",\"Prompt\":\"糖尿病前期\",\"dt\":\"2015/1/6\"},{\"Glu\":\"2.78\",\"Prompt\":\"正常范围\",\"dt\":\"2015/1/7\"},{\"Glu\":\"2.77\",\"Prompt\":\"低血糖\",\"dt\":\"2015/1/8\"},{\"Glu\":\"6.1\",\"Prompt\":\"糖尿病\",\"dt\":\"2015/1/9\"},{\"Glu\":\"7.8\",\"Prompt\":\"糖尿病\",\"dt\":\"2015/1/10\"},{\"Glu\":\"7.3\",\"Prompt\":\"糖尿病\",\"dt\":\"2015/1/11\"},{\"Glu\":\"7.4\",\"Prompt\":\"糖尿病\",\"dt\":\"2015/1/12\"},{\"Glu\":\"6.8\",\"Prompt\":\"糖尿病\",\"dt\":\"2015/1/13\"},{\"Glu\":\"5.2\",\"Prompt\":\"正常范围\",\"dt\":\"2015/1/14\"},{\"Glu\":\"6.8\",\"Prompt\":\"糖尿病\",\"dt\":\"2015/1/15\"}]";
	/**
	 * Holds twenty blood pressure records with the keys Hi, Low, Rate, Prompt and dt, all quoted
	 * as strings. Hi, Low and Rate cycle through the same seven combinations, so the eighth record
	 * has the first record's values of 96, 65 and 62.
	 */
	private String pressureJsonStr ="[{\"Hi\":\"96\",\"Low\":\"65\",\"Rate\":\"62\",\"Prompt\":\"正常范围\",\"dt\":\"2014/12/27\"},{\"Hi\":\"100\",\"Low\":\"75\",\"Rate\":\"68\",\"Prompt\":\"理想\",\"dt\":\"2014/12/28\"},{\"Hi\":\"90\",\"Low\":\"59\",\"Rate\":\"70\",\"Prompt\":\"偏低\",\"dt\":\"2014/12/29\"},{\"Hi\":\"89\",\"Low\":\"65\",\"Rate\":\"79\",\"Prompt\":\"偏低\",\"dt\":\"2014/12/30\"},{\"Hi\":\"145\",\"Low\":\"95\",\"Rate\":\"80\",\"Prompt\":\"轻度\",\"dt\":\"2014/12/31\"},{\"Hi\":\"155\",\"Low\":\"105\",\"Rate\":\"80\",\"Prompt\":\"中度\",\"dt\":\"2015/1/1\"},{\"Hi\":\"161\",\"Low\":\"111\",\"Rate\":\"78\",\"Prompt\":\"重度\",\"dt\":\"2015/1/2\"},{\"Hi\":\"96\",\"Low\":\"65\",\"Rate\":\"62\",\"Prompt\":\"正常范围\",\"dt\":\"2015/1/3\"},{\"Hi\":\"100\",\"Low\":\"75\",\"Rate\":\"68\",\"Prompt\":\"理想\",\"dt\":\"2015/1/4\"},{\"Hi\":\"90\",\"Low\":\"59\",\"Rate\":\"70\",\"Prompt\":\"偏低\",\"dt\":\"2015/1/5\"},{\"Hi\":\"89\",\"Low\":\"65\",\"Rate\":\"79\",\"Prompt\":\"偏低\",\"dt\":\"2015/1/6\"},{\"Hi\":\"145\",\"Low\":\"95\",\"Rate\":\"80\",\"Prompt\":\"轻度\",\"dt\":\"2015/1/7\"},{\"Hi\":\"155\",\"Low\":\"105\",\"Rate\":\"80\",\"Prompt\":\"中度\",\"dt\":\"2015/1/8\"},{\"Hi\":\"161\",\"Low\":\"111\",\"Rate\":\"78\",\"Prompt\":\"重度\",\"dt\":\"2015/1/9\"},{\"Hi\":\"96\",\"Low\":\"65\",\"Rate\":\"62\",\"Prompt\":\"正常范围\",\"dt\":\"2015/1/10\"},{\"Hi\":\"100\",\"Low\":\"75\",\"Rate\":\"68\",\"Prompt\":\"理想\",\"dt\":\"2015/1/11\"},{\"Hi\":\"90\",\"Low\":\"59\",\"Rate\":\"70\",\"Prompt\":\"偏低\",\"dt\":\"2015/1/12\"},{\"Hi\":\"89\",\"Low\":\"65\",\"Rate\":\"79\",\"Prompt\":\"偏低\",\"dt\":\"2015/1/13\"},{\"Hi\":\"145\",\"Low\":\"95\",\"Rate\":\"80\",\"Prompt\":\"轻度\",\"dt\":\"2015/1/14\"},{\"Hi\":\"155\",\"Low\":\"105\",\"Rate\":\"80\",\"Prompt\":\"中度\",\"dt\":\"2015/1/15\"}]";
	/**
	 * Holds twenty oxygen records laid out like the glucose records, with the keys Glu, Prompt and
	 * dt. These are the keys json2List has to map onto BloodOxygenEntity. The readings fall from
	 * 99 to 61 and then repeat, except that the last one is 60.
	 */
	private String oxygenJsonStr ="[{\"Glu\":\"99\",\"Prompt\":\"正常范围\",\"dt\":\"2014/12/27\"},{\"Glu\":\"98\",\"Prompt\":\"正常范围\",\"dt\":\"2014/12/28\"},{\"Glu\":\"97\",\"Prompt\":\"正常范围\",\"dt\":\"2014/12/29\"},{\"Glu\":\"93\",\"Prompt\":\"轻微不足\",\"dt\":\"2014/12/30\"},{\"Glu\":\"94\",\"Prompt\":\"正常范围\",\"dt\":\"2014/12/31\"},{\"Glu\":\"89\",\"Prompt\":\"中度不足\",\"dt\":\"2015/1/1\"},{\"Glu\":\"86\",\"Prompt\":\"中度不足\",\"dt\":\"2015/1/2\"},{\"Glu\":\"85\",\"Prompt\":\"严重不足\",\"dt\":\"2015/1/3\"},{\"Glu\":\"84\",\"Prompt\":\"严重不足\",\"dt\":\"2015/1/4\"},{\"Glu\":\"61\",\"Prompt\":\"严重不足\",\"dt\":\"2015/1/5\"},{\"Glu\":\"99\",\"Prompt\":\"正常范围\",\"dt\":\"2015/1/6\"},{\"Glu\":\"98\",\"Prompt\":\"正常范围\",\"dt\":\"2015/1/7\"},{\"Glu\":\"97\",\"Prompt\":\"正常范围\",\"dt\":\"2015/1/8\"},{\"Glu\":\"93\",\"Prompt\":\"轻微不足\",\"dt\":\"2015/1/9\"},{\"Glu\":\"94\",\"Prompt\":\"正常范围\",\"dt\":\"2015/1/10\"},{\"Glu\":\"89\",\"Prompt\":\"中度不足\",\"dt\":\"2015/1/11\"},{\"Glu\":\"86\",\"Prompt\":\"中度不足\",\"dt\":\"2015/1/12\"},{\"Glu\":\"85\",\"Prompt\":\"严重不足\",\"dt\":\"2015/1/13\"},{\"Glu\":\"84\",\"Prompt\":\"严重不足\",\"dt\":\"2015/1/14\"},{\"Glu\":\"60\",\"Prompt\":\"死掉了\",\"dt\":\"2015/1/15\"}]";
	
	/**
	 * The list always reflects the current text of glucoseJsonStr, because that string is parsed
	 * again on each call.
	 */
	public List<BloodGlucoseEntity> createBloodGlucoseEntitys()
	{
		// The raw List is unchecked, so the element type is not verified here. A record that
		// does not map to BloodGlucoseEntity only fails later, when an element is read as that
		// type.
		return AJsonObjectSerialization.json2List(glucoseJsonStr, BloodGlucoseEntity.class);
	}
	/**
	 * Parses oxygenJsonStr, whose records use the glucose key names, into BloodOxygenEntity
	 * objects.
	 */
	public List<BloodOxygenEntity> createBloodOxygenEntitys()
	{
		// Unchecked as in createBloodGlucoseEntitys, this time for BloodOxygenEntity.
		return AJsonObjectSerialization.json2List(oxygenJsonStr, BloodOxygenEntity.class);
	}
	/**
	 * Parses pressureJsonStr into BloodPressureEntity objects; it is the only string with five
	 * keys per record.
	 */
	public List<BloodPressureEntity> createBloodPressureEntitys()
	{
		// The conversion here is unchecked in the same way, so a record that does not fit
		// BloodPressureEntity only shows up when an element is read.
		return AJsonObjectSerialization.json2List(pressureJsonStr, BloodPressureEntity.class);
	}
}
