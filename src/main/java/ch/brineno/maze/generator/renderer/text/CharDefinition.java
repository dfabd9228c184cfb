package ch.brineno.maze.generator.renderer.text;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Defines a char by the walls it should connect
 * and renders the actual char on {@linkplain #toString()}.
 */
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
class CharDefinition {

    // @fmt:off
    /**
     * These are light box drawing chars. Each name lists the arms reaching out from the char's
     * center, so DOWN_RIGHT opens down and right. LEFT, UP, RIGHT and DOWN are half lines with a
     * single arm.
     */
    final static String HORIZONTAL       =   "\u2500";
    final static String VERTICAL         =   "\u2502";
    final static String LEFT             =   "\u2574";
    final static String UP               =   "\u2575";
    final static String RIGHT            =   "\u2576";
    final static String DOWN             =   "\u2577";
    final static String DOWN_RIGHT       =   "\u250C";
    final static String DOWN_LEFT        =   "\u2510";
    final static String UP_RIGHT         =   "\u2514";
    final static String UP_LEFT          =   "\u2518";
    final static String VERTICAL_RIGHT   =   "\u251C";
    final static String VERTICAL_LEFT    =   "\u2524";
    final static String HORIZONTAL_DOWN  =   "\u252C";
    final static String HORIZONTAL_UP    =   "\u2534";
    final static String CROSS            =   "\u253C";
    // @fmt:on
    
    /**
     * The rounded variants are used only for two-arm corners. Straight solution segments reuse
     * HORIZONTAL and VERTICAL.
     */
    final static String             SOLUTION_DOWN_RIGHT = "\u256d";
    final static String             SOLUTION_DOWN_LEFT  = "\u256e";
    final static String             SOLUTION_UP_LEFT    = "\u256f";
    final static String             SOLUTION_UP_RIGHT   = "\u2570";

    /**
     * Flags can only be set, never cleared, and setting one twice has no effect. Lombok equality
     * compares all five flags.
     */
    private                         boolean up          = false;
    private                         boolean down        = false;
    private                         boolean left        = false;
    private                         boolean right       = false;
    private                         boolean solution    = false;
    
    /**
     * In a corner at the defined direction there is an additional connected wall.
     * See {@linkplain #toString()} for the exact wall char to render.
     * 
     * @return The char definition itself.
     */
    CharDefinition up() {
        up = true;
        return this;
    }
    
    /**
     * In a corner at the defined direction there is an additional connected wall.
     * See {@linkplain #toString()} for the exact wall char to render.
     * 
     * @return The char definition itself.
     */
    CharDefinition down() {
        down = true;
        return this;
    }
    
    /**
     * In a corner at the defined direction there are additional connected walls.
     * See {@linkplain #toString()} for the exact wall char to render.
     * 
     * @return The char definition itself.
     */
    CharDefinition vertical() {
        // This sets both arms, giving VERTICAL unless left or right is also set.
        return up().down();
    }
    
    /**
     * In a corner at the defined direction there is an additional connected wall.
     * See {@linkplain #toString()} for the exact wall char to render.
     * 
     * @return The char definition itself.
     */
    CharDefinition left() {
        left = true;
        return this;
    }
    
    /**
     * In a corner at the defined direction there is an additional connected wall.
     * See {@linkplain #toString()} for the exact wall char to render.
     * 
     * @return The char definition itself.
     */
    CharDefinition right() {
        right = true;
        return this;
    }
    
    /**
     * In a corner at the defined direction there are additional connected walls.
     * See {@linkplain #toString()} for the exact wall char to render.
     * 
     * @return The char definition itself.
     */
	CharDefinition horizontal() {
        // This sets both arms, giving HORIZONTAL unless up or down is also set.
        return left().right();
    }
    
    /**
     * The current char is part of the solution.
     * See {@linkplain #toString()} for the exact wall char to render.
     * 
     * @return The char definition itself.
     */
    CharDefinition solution() {
        solution = true;
        return this;
    }
    
    /**
     * This method defines the exact mapping between char definition
     * and the matching char used for rendering.
     * 
     * @return The wall char, already prepared for re-render.
     */
    @Override
    public String toString() {
        // The nested checks cover all 16 arm combinations. The solution flag only changes the four
        // corners; tees, crosses, straights and single arms look the same with or without it. With
        // no arms the result is a single space, so every position still takes one char.
        if ( up ) {
            if ( down ) {
                if ( left ) {
                    if ( right ) {
                        return CROSS;
                    }
                    else {
                        return VERTICAL_LEFT;
                    }
                }
                else if ( right ) {
                    return VERTICAL_RIGHT;
                }
                else {
                    return VERTICAL;
                }
            }
            else if ( left ) {
                if ( right ) {
                    return HORIZONTAL_UP;
                }
                else {
                    return solution ? SOLUTION_UP_LEFT : UP_LEFT;
                }
            }
            else if ( right ) {
                return solution ? SOLUTION_UP_RIGHT : UP_RIGHT;
            }
            else {
                return UP;
            }
        }
        else if ( down ) {
            if ( left ) {
                if ( right ) {
                    return HORIZONTAL_DOWN;
                }
                else {
                    return solution ? SOLUTION_DOWN_LEFT : DOWN_LEFT;
                }
            }
            else if ( right ) {
                return solution ? SOLUTION_DOWN_RIGHT : DOWN_RIGHT;
            }
            else {
                return DOWN;
            }
        }
        else if ( left ) {
            if ( right ) {
                return HORIZONTAL;
            }
            else {
                return LEFT;
            }
        }
        else if ( right ) {
            return RIGHT;
        }
        else {
            return " ";
        }
    }
    
}
