/*
 * A root query that ViewModelBuilder resolves first, then handles each sub-query in list order.
 */
package au.com.welvavan.evie.Models.bundle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NestedViewQuery extends ViewQuery {

	@SerializedName("subQueries")
	public ArrayList<ViewQuery> subQueries = new ArrayList<ViewQuery>();


}
