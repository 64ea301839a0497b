package com.dorreza.memoryonline;

/**
 * Name, avatar and level of a player. Both constructors start loggedIn as false.
 */
public final class ServerInfo {
    
    // player name
    public String name = "";
    
    // avatar
    public int avatarId = 0;
    
    // level
    public int level = 0;
    
	// true if logged in
	public boolean loggedIn = false;
    
	public ServerInfo() {
		this.name = "";
		this.avatarId = 0;
		this.level = 0;
		this.loggedIn = false;
	}
	
    public ServerInfo(String name, int avatar, int level) {
    	this.name = name;
    	this.avatarId = avatar;
    	this.level = level;
		this.loggedIn = false;
    }

}
