/*
 * Holds one category's name, id, parent id, and raw sub-category JSON text, where empty means a
 * leaf.
 */
package com.app.tmediaa.jahan_mashin.tab_2;

public class CategoryItem {
	public String 
	name,
	category_id,
	parent_id,
	sub_list;
	
	public CategoryItem(String name,String category_id, String parent_id,String sub_list){
this.name = name;
this.category_id = category_id;
this.parent_id=parent_id;
this.sub_list = sub_list;
	}

}
