package unnamed;

public class Toast {

	private String text="";
	private long expiresAt=0;
	private long lifetime=0;

	/**
	 * Create a toast and start its timer.<br/>
	 * NOTE: To redisplay an existing toast, call the restart() method
	 *
	 * @param text text to display
	 * @param lifetime time to remain visible
	 */
	public Toast(String text,long lifetime) {
		this.text=text;
		this.lifetime=lifetime;
		restart();
	}

	/**
	 * Restart this toast
	 */
	public void restart() {
		expiresAt= System.currentTimeMillis()+lifetime;
	}

	public String getText() {
		return text;
	}

	/**
	 * Test to see if it's time to destroy this toast
	 * @return true to destroy toast
	 */
	public boolean isExpired() {
		return (System.currentTimeMillis()>expiresAt);
	}
}
