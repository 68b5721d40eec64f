/*
 * Queue entry for expandQueries: a module plus its child-step depth and link-step width.
 */
package au.com.welvavan.evie.Models.bundle;

class TraversalNode {

	public int templateId;
	public int moduleId;
	public int depth;
	public int width;

	final ViewModelBuilder owner;

	TraversalNode(ViewModelBuilder owner) {
		this.owner = owner;
	}
	
	

}
