/*
 * Turns a tree of TreeNode formula parts into a flat byte token stream in two passes. computeSize
 * walks the tree top-down, giving each child an argument class of 32, 64 or 96 from argKinds. On
 * the way it rewrites some leading tokens to their array form, stores tokenClass on some count-2
 * nodes and sums the bytes, including the extra jump and header bytes for counts 2, 3 and 5.
 * writeTokens then writes each subtree children first into a caller-supplied buffer, back-patching
 * jump distances for IF and CHOOSE and the body length of count-2 wrappers. It depends on the node
 * state computeSize leaves behind, so the size pass must come first.
 */
package app.render;

import android.support.v4.media.ByteArrays;
import app.util.ByteUtil;
import java.util.ArrayList;
import pdf.lookup.StringIndex;

public abstract class FormulaTokenCompiler {
   /**
    * Positions 0, 1 and 2 of this index are INDEX, IF and CHOOSE, and the code compares indexOf
    * results with those numbers.
    */
   public static final StringIndex choiceFunctions = new StringIndex("INDEX", "IF", "CHOOSE");
   public Workbook2 context;
   public int nesting;
   public byte flags;
   public ArrayList<byte[]> children;
   public int rank;
   public int rowCount;
   public int colCount;

   /**
    * Size pass: returns the bytes writeTokens will emit for node and its subtree, and prepares
    * node for that pass. argClass is the class the parent expects. insideSpecial is the parent's
    * special flag, which is set when the parent's first token is 15, 16 or 17.
    */
   public final int computeSize(TreeNode node, int argClass, int mode, boolean forceArray, boolean insideSpecial) {
      boolean special;
      int total;
      if(node.data == null) {
         // argKinds must leave node.data set, since the size sum below reads node.data.length.
         int[] argClasses = this.argKinds(argClass, mode, node);
         byte[] tokens = node.data;
         if(tokens != null) {
            switch(tokens[0]) {
            case 15:
            case 16:
            case 17:
               special = true;
               break;
            default:
               special = false;
            }
         } else {
            special = false;
         }

         // Array promotion applies only when forcing and the expected class is not already 96. The
         // listed values gain 32; for example 65 becomes 97.
         if(argClass != 96 && forceArray) {
            byte token = tokens[0];
            switch(token) {
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 90:
            case 91:
            case 92:
            case 93:
               // switch the token to its array class
               tokens[0] = (byte)((token & 255) + 32);
            }
         }

         total = 0;
         if(node.count != 0) {
            ArrayList nodeChildren = node.childList;
            if(nodeChildren != null && nodeChildren.size() > 0) {
               for(int index = 0; index < node.childList.size(); ++index) {
                  TreeNode child = (TreeNode)node.childList.get(index);
                  int childClass;
                  // Children past the end of argClasses reuse its last entry, and with no entries
                  // every child gets class 32.
                  if(argClasses != null && argClasses.length != 0) {
                     if(index >= argClasses.length) {
                        childClass = argClasses[argClasses.length - 1];
                     } else {
                        childClass = argClasses[index];
                     }
                  } else {
                     childClass = 32;
                  }

                  boolean childArray;
                  // Without forcing, mode 0 marks only class-96 children as arrays, modes 1 and 2
                  // also mark class 32, and other modes mark none.
                  if(!forceArray) {
                     if(mode == 0) {
                        childArray = childClass == 96;
                     } else if(mode == 1 || mode == 2) {
                        childArray = childClass == 96 || childClass == 32;
                     } else {
                        childArray = forceArray;
                     }
                  } else if(childClass == 64 && node.count == 3) {
                     if(choiceFunctions.indexOf(node.label) != 0) {
                        childArray = forceArray;
                        childClass = 96;
                     } else {
                        childArray = false;
                     }
                  } else {
                     childArray = forceArray;
                  }

                  total += this.computeSize(child, childClass, mode, childArray, special);
               }
            }
         }
      } else {
         // Nodes that already carry data pass class 96 or 64 to all children according to
         // forceArray and clear insideSpecial. childList must be non-null here.
         int childClass = forceArray ? 96 : 64;
         total = 0;
         for(int index = 0; index < node.childList.size(); ++index) {
            total += this.computeSize((TreeNode)node.childList.get(index), childClass, mode, forceArray, false);
         }

         special = false;
      }

      int size = total + node.data.length;
      int type = node.count;
      // The extra bytes match what writeTokens adds. Count 5 gets 4. IF gets 4 per child. CHOOSE
      // gets a 4-byte head, one 2-byte table entry per child and a 4-byte jump per choice; with 3
      // children that is 4 + 6 + 8 = 18. Other count-3 labels add nothing.
      if(type != 2) {
         if(type != 3) {
            if(type == 5) {
               size += 4;
            }
         } else {
            int function = choiceFunctions.indexOf(node.label);
            int extra;
            if(function != 1) {
               if(function != 2) {
                  return size;
               }

               int tableSize = node.childList.size() * 2 + 4;
               extra = (node.childList.size() - 1) * 4 + tableSize;
            } else {
               extra = node.childList.size() * 4;
            }

            size += extra;
         }
      } else if(special && !insideSpecial) {
         size += 3;
         int baseToken = node.getBaseToken();
         if(baseToken != 9) {
            size += 4;
         }

         // The wrapper byte is the base token OR-ed with 96 under forcing, or with argClass when
         // that is 32, 64 or 96. Any other class returns without storing tokenClass.
         int tokenClass;
         if(!forceArray) {
            if(argClass == 32) {
               tokenClass = baseToken | 32;
            } else if(argClass == 64) {
               tokenClass = baseToken | 64;
            } else {
               if(argClass != 96) {
                  return size;
               }

               tokenClass = baseToken | 96;
            }
         } else {
            tokenClass = baseToken | 96;
         }

         node.tokenClass = tokenClass;
      }

      return size;
   }

   /**
    * Write pass: emits node into out from offset and returns the offset after its last byte. out
    * must hold at least the size computeSize returned for the same tree.
    */
   public static int writeTokens(TreeNode node, byte[] out, int offset) {
      int type = node.count;
      int length;
      // Count 0 writes only its own data and ignores any children.
      if(type != 0) {
         // Count 5 adds a 4-byte trailer after data and children: 98 if data starts with 99, else
         // 66; then the child count plus one; then -1. The fourth byte is left unwritten.
         if(type == 5) {
            System.arraycopy(node.data, 0, out, offset, node.data.length);
            int position = offset + node.data.length;
            ArrayList nodeChildren = node.childList;
            if(nodeChildren != null && nodeChildren.size() > 0) {
               for(int index = 0; index < node.childList.size(); ++index) {
                  position = writeTokens((TreeNode)node.childList.get(index), out, position);
               }
            }

            if(node.data[0] == 99) {
               out[position] = 98;
            } else {
               out[position] = 66;
            }

            if(node.childList == null) {
               out[position + 1] = 1;
            } else {
               out[position + 1] = (byte)(node.childList.size() + 1);
            }

            out[position + 2] = -1;
            return position + 4;
         }

         if(type != 2) {
            if(type != 3) {
               ArrayList nodeChildren = node.childList;
               if(nodeChildren != null && nodeChildren.size() > 0) {
                  for(int index = 0; index < node.childList.size(); ++index) {
                     offset = writeTokens((TreeNode)node.childList.get(index), out, offset);
                  }
               }

               System.arraycopy(node.data, 0, out, offset, node.data.length);
               length = node.data.length;
            } else {
               ArrayList nodeChildren = node.childList;
               if(nodeChildren != null && nodeChildren.size() > 0) {
                  int function = choiceFunctions.indexOf(node.label);
                  // Trace with three 3-byte children from offset 0. The jump after the condition
                  // sits at 3 and gets 14 - 7 = 7. The jump after the true branch sits at 10 and
                  // gets 21 - 14 + 3 = 10. The closing token 25, 8, 3, 0 sits at 17. With only two
                  // children, the second jump closes the IF and patches the first.
                  if(function == 1) {
                     // IF: jump tokens after the condition and the true branch
                     int jumpStart = 0;
                     for(int index = 0; index < node.childList.size(); ++index) {
                        offset = writeTokens((TreeNode)node.childList.get(index), out, offset);
                        if(index != 0) {
                           if(index != 1) {
                              if(index == 2) {
                                 out[offset] = 25;
                                 out[offset + 1] = 8;
                                 out[offset + 2] = 3;
                                 out[offset + 3] = 0;
                                 offset += 4;
                                 System.arraycopy(ByteUtil.encode(offset - jumpStart + 3), 0, out, jumpStart - 2, 2);
                              }
                           } else {
                              out[offset] = 25;
                              out[offset + 1] = 8;
                              if(node.childList.size() > 2) {
                                 offset += 4;
                                 byte[] distance = ByteUtil.encode(offset - jumpStart);
                                 jumpStart -= 2;
                                 System.arraycopy(distance, 0, out, jumpStart, 2);
                                 jumpStart = offset;
                              } else {
                                 out[offset + 2] = 3;
                                 out[offset + 3] = 0;
                                 offset += 4;
                                 System.arraycopy(ByteUtil.encode(offset - jumpStart), 0, out, jumpStart - 2, 2);
                              }
                           }
                        } else {
                           out[offset] = 25;
                           out[offset + 1] = 2;
                           jumpStart = offset + 4;
                           offset = jumpStart;
                        }
                     }
                  } else if(function == 2) {
                     // CHOOSE: jump table after the index, a jump after each choice
                     int choiceCount = node.childList.size() - 1;
                     int[] jumpPositions = new int[choiceCount];
                     // After the index expression come a 4-byte token holding choiceCount and a
                     // table of choiceCount + 1 two-byte entries measured from tableStart. Each
                     // entry is patched just before its choice is written, and the last one after
                     // the loop. Each choice is followed by a reserved 4-byte jump.
                     int tableStart = 0;
                     for(int index = 0; index < node.childList.size(); ++index) {
                        if(index != 0) {
                           System.arraycopy(ByteUtil.encode(offset - tableStart), 0, out, (index - 1) * 2 + tableStart, 2);
                        }

                        int position = writeTokens((TreeNode)node.childList.get(index), out, offset);
                        if(index == 0) {
                           out[position] = 25;
                           out[position + 1] = 4;
                           System.arraycopy(ByteUtil.encode(choiceCount), 0, out, position + 2, 2);
                           offset = choiceCount * 2 + 2 + 4 + position;
                           tableStart = position + 4;
                        } else {
                           jumpPositions[index - 1] = position;
                           position += 4;
                           offset = position;
                        }
                     }

                     System.arraycopy(ByteUtil.encode(offset - tableStart), 0, out, choiceCount * 2 + tableStart, 2);
                     int jumpPosition;
                     // Each reserved jump gets bytes 25 and 8. The step expression passes offset -
                     // jumpPosition - 1 to ByteArrays.arraycopyAndAdd, whose result becomes the
                     // next jump index.
                     for(int jump = 0; jump < choiceCount; jump = ByteArrays.arraycopyAndAdd(jumpPosition, 2, ByteUtil.encode(offset - jumpPosition - 1), 0, out, 2, jump, 1)) {
                        jumpPosition = jumpPositions[jump];
                        out[jumpPosition] = 25;
                        out[jumpPosition + 1] = 8;
                     }
                  } else {
                     for(int index = 0; index < node.childList.size(); ++index) {
                        offset = writeTokens((TreeNode)node.childList.get(index), out, offset);
                     }
                  }
               }

               System.arraycopy(node.data, 0, out, offset, node.data.length);
               length = node.data.length;
            }
         } else {
            int tokenClass = node.tokenClass;
            // A tokenClass of 32 or more wraps the subtree: a class byte, then a 2-byte body
            // length at offset + 1, or at offset + 5 when tokenClass & 15 is not 9. The length is
            // patched once the body is written.
            if(tokenClass >= 32) {
               int lengthPosition = offset + 1;
               out[offset] = (byte)tokenClass;
               int bodyStart = offset + 3;
               if((tokenClass & 15) != 9) {
                  bodyStart += 4;
                  lengthPosition += 4;
               }

               int position = bodyStart;
               ArrayList nodeChildren = node.childList;
               if(nodeChildren != null && nodeChildren.size() > 0) {
                  for(int index = 0; index < node.childList.size(); ++index) {
                     position = writeTokens((TreeNode)node.childList.get(index), out, position);
                  }
               }

               System.arraycopy(node.data, 0, out, position, node.data.length);
               int end = node.data.length + position;
               System.arraycopy(ByteUtil.encode(end - bodyStart), 0, out, lengthPosition, 2);
               return end;
            }

            ArrayList nodeChildren = node.childList;
            if(nodeChildren != null && nodeChildren.size() > 0) {
               for(int index = 0; index < node.childList.size(); ++index) {
                  offset = writeTokens((TreeNode)node.childList.get(index), out, offset);
               }
            }

            System.arraycopy(node.data, 0, out, offset, node.data.length);
            length = node.data.length;
         }
      } else {
         System.arraycopy(node.data, 0, out, offset, node.data.length);
         length = node.data.length;
      }

      return length + offset;
   }

   /**
    * Returns the class each argument of node expects. computeSize treats a null or empty result as
    * class 32 for every child.
    */
   public abstract int[] argKinds(int argClass, int mode, TreeNode node);

   public abstract boolean isVolatileFlag();

   public FormulaTokenCompiler(Workbook2 context) {
      this.context = context;
      this.nesting = 0;
      this.children = new ArrayList();
   }

   /**
    * Sets or clears bit 32 of flags; -33 is the mask with only that bit cleared.
    */
   public final void setClassFlag(boolean enabled) {
      byte updated;
      if(enabled) {
         updated = (byte)(this.flags | 32);
      } else {
         updated = (byte)(this.flags & -33);
      }

      this.flags = updated;
   }

   /**
    * Tests bit 1 of flags; isArrayRef tests bit 2.
    */
   public final boolean isValueRef() {
      return (this.flags & 255 & 1) != 0;
   }

   public final boolean isArrayRef() {
      return (this.flags & 255 & 2) != 0;
   }
}
