/*
 * A JPA entity used by the tests, with an identity key, a name, a shipped Timestamp, a one-to-one
 * label Item and a list of child Items. Both associations cascade every operation, so saving or
 * deleting a Shelf does the same to its label and items. The children are joined through a
 * SHELF_ID column on the item table. The tests delete those rows by that column.
 */
package com.ecom.example.entity;

import com.ecom.core.entity.CorePo;

import java.sql.Timestamp;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

/** A test entity with a Timestamp, a one-to-one and a lazy one-to-many association. */
@Entity
public class Shelf extends CorePo {
    /**
     * The key is generated by the database identity column when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    private Timestamp shipped;
    /**
     * With cascade ALL, a label bound from request parameters is saved together with the shelf.
     */
    @OneToOne(cascade = CascadeType.ALL)
    private Item label;
    /**
     * The foreign key lives on the item table as SHELF_ID, with no join table.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "SHELF_ID")
    private List<Item> items;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Timestamp getShipped() { return shipped; }
    public void setShipped(Timestamp shipped) { this.shipped = shipped; }
    public Item getLabel() { return label; }
    public void setLabel(Item label) { this.label = label; }
    public List<Item> getItems() { return items; }
    public void setItems(List<Item> items) { this.items = items; }
}
