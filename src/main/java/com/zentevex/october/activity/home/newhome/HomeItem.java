/* One page of the test banner that HeaderView1 builds; its pages show a fixed image, so it carries no data. */
package com.zentevex.october.activity.home.newhome;

public class HomeItem {
}
