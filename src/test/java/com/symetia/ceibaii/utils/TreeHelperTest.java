/*
 * Builds a small fleet tree through TreeHelper.getSortedNodes and checks which nodes
 * filterNodeByKey keeps for keys that match a plate, a bare vehicle id and a group name.
 */
package com.symetia.ceibaii.utils;

import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.entity.TreeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TreeHelperTest {

    /**
     * The key matches a plate in any case, a vehicle without a plate by its id, a group by its name;
     * the matches come with their parents, a group with its whole subtree.
     */
    @Test
    public void searchFilter() {
        // Fleet (id 1) is the root; City buses (2) holds 100001 and 100002, and Delivery (3) holds
        // 100003 and 100004, the last one without a plate.
        List<Node> tree = TreeHelper.getSortedNodes(Arrays.asList(
                group(1, 0, "Fleet"), group(2, 1, "City buses"), group(3, 1, "Delivery"),
                vehicle("100001", 2, "M-CB 101"), vehicle("100002", 2, "M-CB 102"),
                vehicle("100003", 3, "M-DL 201"), vehicle("100004", 3, "")), 10);

        assertEquals("[Fleet, City buses, M-CB 102]", names(TreeHelper.filterNodeByKey(tree, "cb 102")));
        assertEquals("[Fleet, Delivery, 100004]", names(TreeHelper.filterNodeByKey(tree, "0004")));
        // Vehicle 100001 has the plate M-CB 101, so its id is not searched and the key finds
        // nothing.
        assertEquals("[]", names(TreeHelper.filterNodeByKey(tree, "100001")));
        assertEquals("[Fleet, Delivery, M-DL 201, 100004]", names(TreeHelper.filterNodeByKey(tree, "DELIV")));
    }

    private static TreeBean group(int id, int parentId, String name) {
        return new TreeBean(null, id, parentId, name, name, -1, null, null, null, null, null, -1, null, -1, null);
    }

    private static TreeBean vehicle(String id, int groupId, String plate) {
        // The display name falls back to the id when the plate is empty, which is why names()
        // prints 100004 for the last vehicle.
        return new TreeBean(id, -1, groupId, plate.isEmpty() ? id : plate, plate, 4, "", "", "", "124",
                "127.0.0.1", 6605, "127.0.0.1", 6605, null, 15);
    }

    private static String names(List<Node> nodes) {
        List<String> names = new ArrayList<>();
        for (Node node : nodes) {
            names.add(node.getName());
        }
        // List.toString joins the names as "[a, b]", the form the asserts compare against; no
        // match prints "[]".
        return names.toString();
    }
}
