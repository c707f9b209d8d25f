package app.device2;

public final class AuthToken {
	public String token;
}
