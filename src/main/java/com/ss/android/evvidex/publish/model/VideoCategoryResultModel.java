/*
 * Gson-mapped result of a video category request: a result string and a definition holding a
 * two-level tree of categories and subcategories, each level with an optional limit. Lists start
 * empty and limits start at 0, so missing keys leave an empty tree rather than nulls, while result
 * and definition stay null when absent.
 */
package com.ss.android.evvidex.publish.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

@KeepClassAndMembers
public class VideoCategoryResultModel implements Serializable {
	public String result;
	public CategoryResultModel definition;

	/**
	 * Top of the tree: the category list plus an overall limit that reads 0 when absent.
	 */
	public class CategoryResultModel implements Serializable{
		public ArrayList<ItemModel> categories = new ArrayList<ItemModel>();
		public int limit = 0;
	}

	/**
	 * A category; hasSub is a boxed Boolean, so it can be null when "has_sub" is missing, while
	 * limit falls back to 0.
	 */
	public class ItemModel implements Serializable{
		public String id;
		public String name;
		@SerializedName("has_sub")
		public Boolean hasSub;
		public int limit = 0;
		public ArrayList<SubItemModel> subcategories = new ArrayList<SubItemModel>();
	}

	/**
	 * A leaf entry with the same id, name and has_sub shape as its parent, minus limit and
	 * children.
	 */
	public class SubItemModel implements Serializable{
		public String id;
		public String name;
		@SerializedName("has_sub")
		public Boolean hasSub;
	}
}
