/*
 * Gives group storage calls as a thin facade: each method passes its argument unchanged to the
 * SceneDBManager singleton, fetched anew per call, and returns its result, so instances hold no
 * state. The public name constants let other code build queries against the same table.
 */
package com.telvafen.scene.db;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class GroupDao {
	public static final String TABLE_NAME = "app_group";
	public static final String COLUMN_NAME_GROUP_ID = "group_id";
	public static final String COLUMN_NAME_GROUP_NAME = "group_name";
	public static final String COLUMN_NAME_GROUP_SITE_ID = "group_site_id";
	public static final String COLUMN_NAME_GROUP_SITE_NAME = "group_site_name";
	public static final String COLUMN_NAME_GROUP_OWNER_ID = "group_owner_id";
	public static final String COLUMN_NAME_GROUP_AVATAR = "avatar";
	/**
	 * Unlike most constants here, the avatar, desc and notice column values lack the group_
	 * prefix, so refer to columns through these constants rather than retyping names.
	 */
	public static final String COLUMN_NAME_GROUP_DESC = "desc";
	public static final String COLUMN_NAME_GROUP_TYPE = "group_type";
	public static final String COLUMN_NAME_GROUP_TYPE_NAME = "group_type_name";
	public static final String COLUMN_NAME_GROUP_SITE_TYPE = "group_site_type";
	public static final String COLUMN_NAME_GROUP_NOTICE = "notice";
	public static final String COLUMN_NAME_GROUP_JOINED = "group_joined";


	public void saveGroupList(List<SceneGroup> groupList) {
		SceneDBManager.getInstance().saveGroupList(groupList);
	}


	public Map<String, SceneGroup> getGroupList(){
		return SceneDBManager.getInstance().getGroupList();
	}

	public void deleteGroup(String groupId){
		SceneDBManager.getInstance().deleteGroup(groupId);
	}
	
	/**
	 * Kept apart from deleteGroup; both send only the id, and the manager decides how they differ.
	 */
	public void exitGroup(String groupId){
		SceneDBManager.getInstance().exitGroup(groupId);
	}

	public void saveGroup(SceneGroup group){
		SceneDBManager.getInstance().saveGroup(group);
	}
	
	public GroupDao(Context cxt) {
	}
	
	
	
	
	
}
