/*
 * Holds a game id together with the server name to show for it, read-only.
 */
package com.bratato.pubg.mode;

public class GameServer {
    private String game_id;
    private String server_name;

    public String getGame_id() {
        return game_id;
    }

    public String getServer_name() {
        return server_name;
    }
}
