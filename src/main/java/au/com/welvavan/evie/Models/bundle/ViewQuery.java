/*
 * Gson-mapped request for one module, or for every module of templateId when moduleId is 0. It
 * also sets how far to expand children and links and whether to add parents.
 */
package au.com.welvavan.evie.Models.bundle;

import com.google.gson.annotations.SerializedName;

public class ViewQuery {
	
	@SerializedName("templateId")
	public int templateId = 0;
	
	@SerializedName("moduleId")
	public int moduleId = 0;
	
	@SerializedName("queryDepth")
	public int queryDepth = 0;
	
	@SerializedName("queryWidth")
	public int queryWidth = 0;

	@SerializedName("includeParents")
	public boolean includeParents = false;

	public ViewQuery() { }

}
