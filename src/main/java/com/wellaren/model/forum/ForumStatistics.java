package com.wellaren.model.forum;

/**
 * The forum's counts; null where the forum gave none.
 */
public final class ForumStatistics {
    public Integer totalThreads;
    public Integer totalPosts;
    public Integer totalMembers;
    public Integer activeMembers;
    public Integer totalOnline;
    public Integer guestOnline;
}
