// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): the older API's share
// entity, used by the callers only as a listener parameter type.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
