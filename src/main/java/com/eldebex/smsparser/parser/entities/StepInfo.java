/*
 * Singly linked chain of entities, each step pointing back to its predecessor.
 */
package com.eldebex.smsparser.parser.entities;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;

public class StepInfo {
    public StepInfo previous;
    public BaseEntity entity;
}
