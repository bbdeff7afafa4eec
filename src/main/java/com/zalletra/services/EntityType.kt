package com.zalletra.services

/**
 * What the app's configuration stands for: a single entity (a hotel), a group of entities, or a
 * member of a group.
 */
enum class EntityType {
    /**
     * canChangeMember is true only for GROUP_MEMBER.
     */
    GROUP,
    ENTITY,
    GROUP_MEMBER
}
