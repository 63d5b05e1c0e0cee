/*
 * A JPA entity for rows of TRACETREE.UNIQUE_ID_GENERATOR, keyed by the ID column and carrying a
 * GENERATOR column, both held as Integer so either can be null until it is set.
 */
package com.sytaria.cyflex.trace_tree;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table (name = "UNIQUE_ID_GENERATOR", schema = "TRACETREE")
public class UniqueIdGenerator
{
  @Id
  @Column(name = "ID")
  private Integer id;

  @Column(name = "GENERATOR")
  private Integer generator;

  public void setId(Integer id)
  {
    this.id = id;
  }

  public Integer getId()
  {
    return id;
  }

  public void setGenerator(Integer generator)
  {
    this.generator = generator;
  }

  public Integer getGenerator()
  {
    return generator;
  }

}
