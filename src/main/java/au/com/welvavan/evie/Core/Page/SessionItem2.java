package au.com.welvavan.evie.Core.Page;

public class SessionItem2 {
	public String title;
	public String sessionId;
	
	public SessionItem2(String title, String id) {
		this.title = title;
		this.sessionId = id;
	}
}
