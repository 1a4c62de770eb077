/*
 * Checks that RoleParameter.create copies values from the role map by exact, case-sensitive key:
 * the mixed-case "Server_created_at" fills the server creation time, while the lower-case
 * duplicate is not read. Keys missing from the map, such as those for money and jh_channel, leave
 * their getters returning null.
 */
package com.norteria.sdkpubliclib.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

public class RoleParameterTest {

    @Test
    public void createFillsFieldsFromRoleMapKeys() {
        HashMap<String, String> role = new HashMap<>();
        role.put("uid", "u1");
        role.put("user_id", "7");
        role.put("role_id", "r1");
        role.put("role_name", "Hero");
        role.put("server_id", "s1");
        role.put("level", "12");
        role.put("access_token", "tk");
        role.put("Server_created_at", "2026-01-01");
        role.put("server_created_at", "wrong case");
        RoleParameter parameter = RoleParameter.create(role);
        assertEquals("u1", parameter.getuID());
        assertEquals("7", parameter.getUser_id());
        assertEquals("r1", parameter.getRoleid());
        assertEquals("Hero", parameter.getRolename());
        assertEquals("s1", parameter.getServerid());
        assertEquals("12", parameter.getLevel());
        assertEquals("tk", parameter.getAccessToken());
        assertEquals("2026-01-01", parameter.getServerCreatedTime());
        assertNull(parameter.getMoney());
        assertNull(parameter.getJh_channel());
    }
}
